#!/usr/bin/env bash
# Builds the JNI stand-ins of stubs/native with gcc into target/native (java.library.path of runs and tests).
# $1: the JDK home (for jni.h).
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=${1:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
out=target/native
mkdir -p $out
cc() { gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$1.so" "stubs/native/$2.c"; }
cc lrfile lrfile
cc archdetect archdetect
for lib in main unity lrnative; do cc $lib loaded; done
