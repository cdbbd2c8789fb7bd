/*
 * Copies an input stream into a file 1024 bytes at a time until read returns -1, then closes both
 * streams. The caller therefore gives up the input stream.
 */
package app.ui.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils
{
    public static final void copyToFile(InputStream inStream, File file)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inStream.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException exception)
        {
            // Errors are printed, not thrown, so a caller cannot tell a partial copy from a full
            // one.
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != out)
                {
                    out.close();
                }
                if (null != inStream)
                {
                    inStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
