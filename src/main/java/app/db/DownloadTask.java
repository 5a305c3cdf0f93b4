package app.db;

import java.io.IOException;

import app.envelope.listener.c_2;
import app.envelope.listener.e;
import app.envelope.listener.g;

public class DownloadTask {
    public c_2 client = null;

    /**
     * Returns false if any step throws, including when client is null. Fields after the failing
     * step keep their old values.
     */
    public boolean disconnect()
    {
        boolean result = true;
        try
        {
            client.m(e.QUIT, null);
            client.f(client.a);
            client.e(client.b_4);
            client.e(client.c);
            client.a = null;
            client.b_4 = null;
            client.c = null;
            client.n = null;
            client.o = null;
            client.j = false;
            client.k = null;
            client.n();
        }
        catch(Exception ex)
        {
           result = false;
        }
        return result;
    }

    public Long getFileSize(String file)
    {
        g[] files = new g[0];
        try {
            files = client.p(file);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Gives the size only when exactly one entry is listed and its b is 0. Otherwise,
        // including after an IOException, it gives 0L.
        return (files.length == 1 && files[0].b == 0) ? files[0].c : 0L;

    }
}
