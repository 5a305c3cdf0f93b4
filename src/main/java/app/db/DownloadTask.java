package app.db;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPFile;

public class DownloadTask {
    public FTPClient client = null;

    /**
     * The map server's address and login. It can't be had from here, so each is a Java system
     * property, with a placeholder default.
     */
    public String host = System.getProperty("map.server.host", "maps.example");
    public int port = Integer.parseInt(System.getProperty("map.server.port", "21"));
    public String user = System.getProperty("map.server.user", "anonymous");
    public String password = System.getProperty("map.server.password", "anonymous");

    /**
     * Returns true once logged in, with passive mode and binary file type set. False if any step
     * fails or throws.
     */
    public boolean connectToFTPServer()
    {
        boolean result = false;
        try
        {
            client = new FTPClient();
            client.connect(host, port);
            result = client.login(user, password);
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
        }
        catch(Exception ex)
        {
            result = false;
        }
        return result;
    }

    public boolean setDirectory(String directory)
    {
        boolean result = false;
        try
        {
            result = client.changeWorkingDirectory(directory);
        }
        catch(Exception ex)
        {
            result = false;
        }
        return result;
    }

    /**
     * Retrieves the remote file into localPath. False if the server refuses it or a step throws.
     */
    public boolean downloadFile(String remoteFile, String localPath)
    {
        boolean result = false;
        try (OutputStream out = new FileOutputStream(localPath))
        {
            result = client.retrieveFile(remoteFile, out);
        }
        catch(Exception ex)
        {
            result = false;
        }
        return result;
    }

    /**
     * Returns false if any step throws, including when client is null.
     */
    public boolean disconnect()
    {
        boolean result = true;
        try
        {
            try {
                client.sendCommand(FTPCmd.QUIT, null);
            } finally {
                client.disconnect();
            }
        }
        catch(Exception ex)
        {
           result = false;
        }
        return result;
    }

    public Long getFileSize(String file)
    {
        FTPFile[] files = new FTPFile[0];
        try {
            files = client.listFiles(file);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Gives the size only when exactly one entry is listed and it is a file. Otherwise,
        // including after an IOException, it gives 0L.
        return (files.length == 1 && files[0].getType() == FTPFile.FILE_TYPE) ? files[0].getSize() : 0L;

    }
}
