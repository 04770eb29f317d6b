package com.zenvorio.thirdparty;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil  {

    //静态内部类 单例模式
    private CommandUtil() {
    }

    /**
     * The holder class is loaded on the first getSingleInstance call, so INSTANCE is created
     * lazily and exactly once.
     */
    private static class SingletonHolder
    {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    public static final CommandUtil getSingleInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null stream gives "". Bytes are decoded with the platform default charset, one chunk of at
     * most 512 bytes at a time. Read errors are printed, and whatever was read before them is
     * returned.
     */
    private static String getStrFromBufferInputStream(BufferedInputStream bufferedInputStream) {

        if (null == bufferedInputStream) {
            return "";
        }

        //手动设置BufferSize
        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];

        //开辟一个字符串流
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    //将buffer中的字节数组 添加到字符串流中
                    result.append(new String(buffer, 0, read));
                }
                if (read < 0) {
                    //读到流末尾时跳出循环（读取不足一个buffer不代表已到末尾）
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Returns null when starting sh, writing or waiting throws. stderr is discarded.
     */
    public String exec(String params) {
        Process process = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            //通过sh执行命令，命令从标准输入写入
            process = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            // stderr is never read, so sh sends it to /dev/null rather than to a pipe that fills up
            bos.write("exec 2>/dev/null\n".getBytes());
            bos.write(params.getBytes());
            // The newline ends the command line, and closing stdin lets sh exit after running it,
            // so waitFor can return.
            bos.write('\n');
            bos.flush();
            bos.close();
            // Output is read to its end before waiting, so a command that writes more than the pipe
            // holds is not left blocked on it.
            String result = getStrFromBufferInputStream(bis);
            process.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Looks up android.os.SystemProperties by reflection, and returns null if the lookup or call
     * throws.
     */
    public String getProperty(String name) {
        String value = null;
        try {
            Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemPropertiesClass.getMethod("get", String.class);
            value = (String) getMethod.invoke(null, name);
        } catch (Throwable t) {
        }
        return value;
    }
}
