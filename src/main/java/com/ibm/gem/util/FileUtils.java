package com.ibm.gem.util;

import com.ibm.evo.util.DaemonThreadFactory;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileUtils {
    
    private static final GemLogger log = GemLogUtilities.getGemLogger();
  
    /**
     * The single daemon thread runs every scheduled delete in turn and does not keep the JVM
     * alive, so deletes still pending at shutdown are dropped.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("FileUtils"));

    /**
     * Writes the existing file to the HttpServletResponse
     * @param response
     * @param file
     */
    public static void writeFile(final HttpServletResponse response,
                                 final File file) {
        response.setContentType("application/octet-stream");
        // The file name goes into the header unquoted and unencoded, so names with spaces or
        // non-ASCII characters may reach the browser cut short or altered.
        response.setHeader("Content-disposition", "attachment; filename=" + file.getName());
        response.setHeader("Cache-Control", "");
        response.setHeader("Pragma","");
        ServletOutputStream sos = null;
        FileInputStream in = null;
        byte[] buffer = new byte[16384];

        try {
            sos = response.getOutputStream();
            in = new FileInputStream(file);
            int length;
            // A read of zero bytes ends the loop the same way end of stream does; for a file
            // stream this only happens at the end.
            while ((length = in.read(buffer)) > 0) {
                sos.write(buffer, 0, length);
            }
            sos.flush();
        } catch (IOException io) {
            log.logException(io);
        } finally {
            // The input is closed before the servlet stream, and each close has its own catch so a
            // failure in one does not skip the other.
            if (in != null)
                try {
                    in.close();
                } catch(Exception e) {
                    log.logException(e);
                }
            if (sos != null)
                try {
                    sos.close();
                } catch (Exception e) {
                    log.logException(e);
                }
        }

    }
    
    /**
     * Schedule file for deletion after specified minutes.
     * @param file
     * @param minutes
     */
    public static void scheduleDelete(final File file, final long minutes) {
        // Runs only once, after the delay; a file missing by then is left alone, and a failed
        // delete is not retried.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        // we did our best ...
                    }
                }
            }
        }, minutes * 60, TimeUnit.SECONDS);
    }
    
    /**
     * Creates a .zip file containing the input list of files
     * @param zipFile
     * @param files
     * @throws IOException
     */
    public static void createZipFile(final File zipFile, final List<File> files) throws IOException {
  
        byte[] buffer = new byte[16384];
        FileOutputStream os = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zos = null;
        
        log.log("Creating ZIP file: " + zipFile.getPath());
        
        // The three streams are opened outside the try, so if opening a stream throws, any stream
        // opened before it stays open.
        os = new FileOutputStream(zipFile);
        bos = new BufferedOutputStream(os);
        zos = new ZipOutputStream(bos);
        
        try {
      
            for (File file : files) {
                
                // The entry name is only the file's base name, so two files with the same name in
                // different folders give a duplicate entry and putNextEntry throws.
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                
                log.log("Adding file to ZIP: " + file.getPath());
                
                zos.putNextEntry(new ZipEntry(file.getName()));
              
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                } finally {
                    // Close errors on one input are ignored so the zip can continue with the next
                    // file.
                    try { in.close(); } catch (Exception e) { }
                }
                
                zos.closeEntry();
                
            }
            
        } finally {
            // Closing the zip stream writes the central directory and closes bos and os too; the
            // later closes do nothing more and are kept only as a fallback.
            if (zos != null) try { zos.close(); } catch (Exception e) { }
            if (bos != null) try { bos.close(); } catch (Exception e) { }
            if (os != null) try  { os.close(); } catch (Exception e) { }
        }
        
    }
    
    
    /**
     * Writes the list of files in zip format as HttpServletResponse
     * @param response HttpServletResponse object
     * @param files List of (text) File objects
     * @param fileName Name to be attributed to the ZIP file
     */
    public static void zipOnTheFly(HttpServletResponse response, 
                                   final List<File> files,
                                   String fileName
                                  ) 
    {
        response.setContentType("application/octet-stream");
        // Unlike the request-aware writeFile, this name is neither encoded nor quoted.
        response.setHeader("Content-disposition", "attachment; filename=" + fileName);
        response.setHeader("Cache-Control", "");
        response.setHeader("Pragma","");
        ZipOutputStream _zos = null;
        
        try {
            _zos = new ZipOutputStream(response.getOutputStream());
            for ( File _file : files )  {
                // writeZipEntry logs its own errors, so one unreadable file is left out or cut
                // short and the rest are still sent.
                FileUtils.writeZipEntry(_zos, _file);
            }    
            
        } catch ( IOException io ) {
            log.logException(io);
        } finally {
            try {
                // Closing the zip stream writes the archive trailer and also closes the response
                // stream.
                if ( _zos != null )
                   _zos.close();
            } catch ( Exception e ) {
                log.logException(e);
            }
        } 
    }
        
    /**
     * writes a ZipEntry into the ZipOutputStream
     * @param zos ZipOutputStream to be used
     * @param fileToSend file object to be zipped
     */
    private static void writeZipEntry ( ZipOutputStream zos,  
                                        File fileToSend 
                                      )
    {
        BufferedInputStream _bis = null;
        try {
            // If this throws, nothing has been put into the zip for this file.
            _bis = new BufferedInputStream(new FileInputStream(fileToSend));
            ZipEntry _ze = new ZipEntry(fileToSend.getName());
            zos.putNextEntry(_ze);
            byte[] _buffer = new byte[16384];
            int _length;
            while ((_length = _bis.read(_buffer)) > 0) {
                zos.write(_buffer, 0, _length);
            }
            // If reading fails partway, closeEntry is skipped; the next putNextEntry closes that
            // partial entry.
            zos.closeEntry();
        } catch ( IOException ioe ) {
            log.logException(ioe);
        } finally {
            try {
                if ( null != _bis ) 
                   _bis.close();
            } catch ( IOException ioe ) {
                log.logException(ioe);
            }
        }    
    }
    
    /**
     * Copies src file to dst file.
     * If the dst file does not exist, it is created
     */
    public static void copyFile(File src, File dest) throws IOException {
        
        // If opening dest throws, in is never closed. An error during copying leaves both streams
        // open and is passed to the caller.
        InputStream in = new FileInputStream(src);
        // dest is created or truncated before anything is read.
        OutputStream out = new FileOutputStream(dest);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0){
          out.write(buf, 0, len);
        }
        in.close();
        out.close(); 
        
    }
    
    
    /**
     * Checks if the file specified by the input pathname exists
     * @param pathName - String
     * @return true or false
     */
    public static boolean exists( final String pathName ) {
        
        // Delegate file existence check to new File().exists()
        File file = new File( pathName );
        return file.exists();
        
    }
    
    
    /**
     * Exports supplied data to a temporary file and returns it.
     * @param directory directory object to export data into
     * @param prefix a prefix string used in the generated file's name - at least 3 characters long
     * @param suffix a suffix string used in the generated file's name
     * @param data text data of the file to be exported
     * @return File object pointing to the generated temp file
     */
    public static File exportTmpFile ( File directory,
                                       String prefix,
                                       String suffix,
                                       String data
                                     )
    {
        
        log.logEntry();
        
        // The file is created only if directory is an existing folder and no argument is null;
        // otherwise null is returned and nothing is created.
        if ( directory != null && prefix != null && suffix != null && data != null && directory.isDirectory() ) {
            
            File file = null;
            FileOutputStream fos = null;
            ByteArrayInputStream in = null;
            int length = 0;
            byte[] buff = new byte[16384];
            
            try {
                // createTempFile throws IllegalArgumentException if prefix is shorter than 3
                // characters, and that exception is not caught here.
                file = File.createTempFile(prefix, suffix, directory);
                fos = new FileOutputStream(file);
                in = new ByteArrayInputStream ( data.getBytes("UTF-8"));
                while ((length = in.read(buff)) > 0) {
                    fos.write(buff, 0, length);
                }
                
                fos.flush();
                
            } catch ( IOException io) {
                
                // On an I/O error the method can still return a File that is empty or only partly
                // written; it is null only if createTempFile itself failed.
                log.logException(io);
                
            } finally {
                
                if (in != null)
                try {
                    in.close();
                } catch(Exception e) {
                    log.logException(e);
                }
                if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                    log.logException(e);
                }
            }
            
            log.logExit();
            
            return file;
            
                    
        } else {
            
            log.log("One of the required parameters is null.");
            
            log.logExit();
            
            return null;
            
        }
        
    }

    public static void writeFile(final HttpServletRequest request,
                                 final HttpServletResponse response,
                                 final File file,
                                 final String newFileName) {
        // if we need to use new fileName
        String fileName = (newFileName ==null) ? file.getName() : newFileName;

        // URLEncoder encodes for forms, so spaces become '+' rather than %20 in the name the
        // browser shows.
        try{
            // encode non ASCII characters
            fileName = URLEncoder.encode(fileName, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            log.log("Encoding fileName failed with exception");
            // failed encoding, use original fileName
            fileName = file.getName(); 
        }

        String header;
        // Firefox gets the extended filename* form; a request without User-Agent gets the plain one
        if (String.valueOf(request.getHeader("User-Agent")).indexOf("Firefox") != -1)
            header = "filename*=\"UTF-8''" + fileName + "\"";
        else 
            header = "filename=\"" + fileName + "\"";

        response.setContentType("application/octet-stream");
        response.setHeader("Content-disposition", "attachment; " + header);

        response.setHeader("Cache-Control", "");
        response.setHeader("Pragma","");

        ServletOutputStream sos = null;
        FileInputStream in = null;
        byte[] buff = new byte[16384];

        try {
            sos = response.getOutputStream();
            in = new FileInputStream(file);
            int length;
            while ((length = in.read(buff)) > 0) {
                sos.write(buff, 0, length);
            }
            sos.flush();
        } catch (IOException io) {
            log.logException(io);
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch(Exception e) {
                    log.logException(e);
                }
            if (sos != null)
                try {
                    sos.close();
                } catch (Exception e) {
                    log.logException(e);
                }
        }

    }


}
