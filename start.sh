#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric playing the command script $1 (else standard input);
# --channel-plugins first puts the optional channel plugins (TianQiong, DouYin mini game) on the class path.
set -euo pipefail
script=(); plugins=""
if [ "${1:-}" = --channel-plugins ]; then plugins=":target/optional-plugins"; shift; fi
if [ $# -gt 0 ]; then script=("$(realpath "$1")"); fi
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes$plugins:$(cat target/start.classpath)" com.zenvorio.start.Start "${script[@]}"
