/*
 * Runs one-shot HTTP(S) requests and returns status, body bytes and response headers as an
 * HttpResponse. request drives the sequence: openConnection applies the shared socketFactory
 * and timeouts, then headers and an optional body are sent. readStream drains the reply, and
 * finish captures headers before disconnecting. Any failure disconnects and leaves request as the
 * original exception through rethrow, even though request declares none.
 */
package app.map;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpUtils
{
 public static final String OWNERSHIP_B64="T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
 public static final String OWNERSHIP_XOR="150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";
 public static final String OWNERSHIP_BRAND="mapstudio";
 public static final String OWNERSHIP_EMAIL="contact@mapstudio.example";
 public static final String OWNERSHIP_WEB="https://www.mapstudio.example";
 public static final String OWNERSHIP_ID="ms.id";
 public static final String OWNERSHIP_SHA256="b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
 /* Socket factory set on HTTPS connections when present. */
 public static DelegatingSslSocketFactory socketFactory;

 /**
  * Only HTTPS connections get the factory, and only when socketFactory is non-null at call
  * time. timeoutMs bounds both connecting and each read.
  */
 public static HttpURLConnection openConnection(String url,int timeoutMs)throws IOException
 {url=routed(url);HttpURLConnection connection=(HttpURLConnection)new URL(url).openConnection();if(connection instanceof HttpsURLConnection){DelegatingSslSocketFactory factory=socketFactory;if(factory!=null)((HttpsURLConnection)connection).setSSLSocketFactory(factory);}connection.setConnectTimeout(timeoutMs);connection.setReadTimeout(timeoutMs);return connection;}

 /**
  * The system property ralvera.services (for example http://127.0.0.1:8080) sends every request
  * for an outside host to that server instead, as base/host/path?query; unset, urls are unchanged.
  */
 public static String routed(String url)
 {String base=System.getProperty("ralvera.services");int start=url.indexOf("://");if(base==null||base.isEmpty()||start<0)return url;return base+"/"+url.substring(start+3);}

 /**
  * Reads in 8 KB chunks until end of stream, and closes the input even when a read fails. A
  * null stream, as getErrorStream gives when there is no error body, yields an empty array.
  */
 public static byte[] readStream(InputStream input)throws IOException
 {if(input==null)return new byte[0];ByteArrayOutputStream output=new ByteArrayOutputStream();byte[] buffer=new byte[8192];int read;try{while((read=input.read(buffer))!=-1)output.write(buffer,0,read);}finally{input.close();}return output.toByteArray();}

 /**
  * Status 200–399 reads the normal stream and any other status reads the error stream, so a 404
  * still returns an HttpResponse instead of throwing. headers must be non-null with String keys
  * and values. A null body sends no payload. rethrow throws the caught Throwable itself; the
  * leading throw only satisfies the compiler.
  */
 public static HttpResponse request(String method,String url,byte[] body,HashMap headers,int timeoutMs)
 {HttpURLConnection connection=null;try{connection=openConnection(url,timeoutMs);connection.setRequestMethod(method);for(Map.Entry entry:(Set<Map.Entry>)headers.entrySet())connection.setRequestProperty((String)entry.getKey(),(String)entry.getValue());if(body!=null){connection.setDoOutput(true);try(OutputStream output=connection.getOutputStream()){output.write(body);output.flush();}}int status=connection.getResponseCode();InputStream input=(status>=200&&status<400)?connection.getInputStream():connection.getErrorStream();return finish(connection,status,readStream(input));}catch(Throwable failure){if(connection!=null)connection.disconnect();throw rethrow(failure);}}

 /**
  * Header fields are read before disconnect so the response keeps them once the connection is
  * released.
  */
 private static HttpResponse finish(HttpURLConnection connection,int status,byte[] response)
 {Map<String,List<String>> responseHeaders=connection.getHeaderFields();connection.disconnect();return new HttpResponse(status,response,responseHeaders);}

 /* Rethrows the original exception without wrapping it. */
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)throws T
 {throw (T)thrown;}
}
