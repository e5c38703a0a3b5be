/*
 * Connects to a host over TLS, takes the first certificate the server presents in the handshake,
 * and writes it to a file as Base64 text between BEGIN and END CERTIFICATE markers.
 * saveCertificate parses the URL into host and port, calls retrieveCertificate, then writes the
 * file. retrieveCertificate builds a TLS context whose only trust manager is a SavingTrustStore,
 * opens a socket and reads the peer certificates from the session. Both methods log and swallow
 * their exceptions, so callers see failure only as a false result or a null certificate.
 */
package com.ibm.evo.util.security.ssl;

import com.ibm.evo.util.log.EvoLogger;
import com.ibm.misc.BASE64Encoder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/***
 * Simple utility for saving an SSL certificate to a local file.
 */
public class CertificateUtils
{
   /**
    * These two markers frame the encoded certificate in PEM style.
    */
   private static String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----";
   private static String END_CERTIFICATE = "-----END CERTIFICATE-----";
   private static int DEFAULT_SSL_PORT = 443;

   /**
    * Retrieve the SSL certificate from the given host and save to a file.
    *
    * @param url the URL in the form https://hostname:port
    * @param certificateFile the file to write the certificate to (Base64 encoded between BEGIN/END markers)
    * @return true if the certificate was saved, false if the certificate was not retrieved or there were errors saving the certificate.
    */
   public static boolean saveCertificate (String url, File certificateFile)
   {
      try
      {
         EvoLogger.getLogger().logDebug("Retrieving SSL cert from URL: " + url);
         
         URI uri = new URI(url);
         
         String hostname = uri.getHost();
         
         // A string without a scheme such as "host:443" parses with "host" as its scheme and no
         // host component, so it ends here with false.
         if (hostname == null)
         {
            EvoLogger.getLogger().logDebug("Host is null, returning false");
            return false;
         }
         else
         {
            // URI.getPort returns -1 when the URL carries no port.
            int port = uri.getPort();
            
            if (port == -1)
            {
               EvoLogger.getLogger().logDebug("Port could not be parsed, setting to default SSL port");
               port = DEFAULT_SSL_PORT;
            }
            
            // A null certificate means retrieveCertificate already logged the connection or TLS
            // failure.
            Certificate certificate = retrieveCertificate(uri.getHost(), port);
            
            if (certificate == null)
            {
               return false;
            }
            else
            {
               // FileWriter creates the file or truncates an existing one.
               Writer output = new FileWriter(certificateFile);
      
               output.write(BEGIN_CERTIFICATE);
               // A CRLF follows the begin marker and the encoded body; the end marker is written
               // with no trailing line break.
               output.write("\r\n");
      
               BASE64Encoder base64Encoder = new BASE64Encoder();
               // getEncoded gives the DER bytes and may throw the CertificateEncodingException
               // caught below.
               String encodedCert = base64Encoder.encode(certificate.getEncoded());
               output.write(encodedCert);
               output.write("\r\n");
      
               output.write(END_CERTIFICATE);
               output.close();
      
               return true;
            }
         }
      }
      catch (URISyntaxException exception)
      {
         // Each handler logs and falls through to the final return false.
         EvoLogger.getLogger().logException(exception, "Invalid URL:" + url);
      }
      catch (IOException exception)
      {
         EvoLogger.getLogger().logException(exception, "Could not save file to:" + certificateFile);
      }
      catch (CertificateEncodingException exception)
      {
         EvoLogger.getLogger().logException(exception, "Problem encoding the certificate");
      }
      catch (Exception e)
      {
         EvoLogger.getLogger().logException(e, "Unexpected exception retrieving certificate");
      }
      
      // Reached only after one of the exceptions above.
      return false;
   }
   
   /**
    * Returns the first certificate of the server's chain, or null when the handshake fails, the
    * chain is empty, or any exception is raised; the cause is only logged.
    */
   private static Certificate retrieveCertificate (String host, int port)
   {
      Certificate certificate = null;
      
      try
      {
         SSLContext sslContext = SSLContext.getInstance("TLS");

         SavingTrustStore fetcher = new SavingTrustStore();
         // Null key managers means no client certificate is offered, and a null SecureRandom
         // selects the default. The supplied trust manager replaces the default one, so
         // SavingTrustStore decides whether the server's chain is accepted.
         sslContext.init(null, new TrustManager[] {fetcher}, null);

         SSLSocketFactory factory = sslContext.getSocketFactory();
         
         EvoLogger.getLogger().logDebug("Retrieving certificate from {0}:{1}", host, port);
         
         // createSocket connects at once, so UnknownHostException and other IOExceptions arise
         // here and reach the outer handlers.
         SSLSocket socket = (SSLSocket) factory.createSocket(host, port);

         try
         {
            // getPeerCertificates throws SSLPeerUnverifiedException, a subclass of SSLException,
            // when the peer is not verified; that lands in the inner handler.
            socket.startHandshake();
            Certificate[] serverCerts = socket.getSession().getPeerCertificates();
            
            if (serverCerts != null && serverCerts.length > 0)
            {
               EvoLogger.getLogger().logDebug("Certificate retrieved", host, port);
               // The peer's own certificate comes first in the chain, followed by its certificate
               // authorities.
               certificate = serverCerts [0];
            }
            else
            {
               EvoLogger.getLogger().logDebug("No peer certificates available");
            }

            socket.close();
         }
         catch (SSLException exception)
         {
            // Catching SSLException here keeps handshake failures out of the outer IOException
            // handler, since SSLException extends IOException.
            EvoLogger.getLogger().logException(exception, "SSL Error, unable to retrieve certificate");
         }
      }
      catch (MalformedURLException exception)
      {
         // MalformedURLException and UnknownHostException are IOException subclasses, so they must
         // precede the IOException handler to get their own messages.
         EvoLogger.getLogger().logException(exception, "Bad Host URL: " + host);
      }
      catch (UnknownHostException exception)
      {
         EvoLogger.getLogger().logException(exception, "Unknown Host: " + host);
      }
      catch (IOException exception)
      {
         EvoLogger.getLogger().logException(exception, "Exception Accessing Host: " + host);
      }
      catch (NoSuchAlgorithmException exception)
      {
         EvoLogger.getLogger().logException(exception, "SSL Algorithm Problem for Host: " + host);
      }
      catch (KeyManagementException exception)
      {
         EvoLogger.getLogger().logException(exception, "SSL Key Problem for Host: " + host);
      }
      catch (Exception e)
      {
         EvoLogger.getLogger().logException(e, "Unexpected exception accessing Host: " + host);
      }

      return certificate;
   }
}
