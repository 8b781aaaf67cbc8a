/*
 * Supplies an Apache HTTP SSLSocketFactory whose sockets come from a TLS context built on
 * EasyX509TrustManager. That manager accepts a server chain when the default trust manager over
 * the given KeyStore accepts it. Otherwise it checks each certificate's validity period and passes
 * the subject's CN values to TRUSTED_HOST, which returns false, so the chain is rejected. Sockets
 * from the layered createSocket overload are also hostname-checked.
 */
package com.renridor.api;

import com.renridor.utils.Utility;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {
	   /**
	    * Initialised in the constructor; both createSocket overrides draw sockets from this
	    * context, not from the superclass's context.
	    */
	   SSLContext sslContext = SSLContext.getInstance("TLS");
	   
	   /**
	    * Reads HttpsURLConnection's default verifier at each call, so a later change of that
	    * default takes effect.
	    */
	   public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
           public boolean verify(String hostname, SSLSession session) {
             return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
           }
         };
	   
	   /**
	    * super(truststore) builds the superclass's own context. This sslContext gets only the
	    * custom trust manager and no key managers, so no client certificate is offered.
	    */
	   public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	      super(truststore);

	      TrustManager tm = new EasyX509TrustManager(truststore);
	      sslContext.init(null, new TrustManager[] { tm }, null);
	   }
	   
	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        // Both overloads use sslContext, so trust decisions come from EasyX509TrustManager. The
	        // host name is verified here, as connectSocket does for the other overload.
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }
	    
	 
	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	
	public static class EasyX509TrustManager implements X509TrustManager
	{
		private X509TrustManager standardTrustManager = null;
		
		/**
		 * Constructor for EasyX509TrustManager.
		 */
		public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
			super();
			// With a null keystore, the factory falls back to the platform's default trust store.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keystore);
			TrustManager[] trustmanagers = factory.getTrustManagers();
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
			// Only the first returned manager is used, and it must be an X509TrustManager or the
			// cast throws ClassCastException.
			this.standardTrustManager = (X509TrustManager)trustmanagers[0];
		}
		
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
		throws CertificateException
		{
			standardTrustManager.checkClientTrusted(chain, authType);
		}
		
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
		throws CertificateException
		{
			//For every certificate
			//check 1)the validity period 2)the subject CN
			
			boolean isValid = false;
			
			//Check default CaCert
			try{
				// A pass here returns with no further checks; any exception, not only
				// CertificateException, falls through to the CN check.
				standardTrustManager.checkServerTrusted(chain, authType);
				isValid = true;
				Utility.Error("CA Validation default Cert");
			}catch (Exception ex){
				Utility.Error("CA Validation default Cert failed");
				Utility.Error(ex.getMessage());
			}
			
			if(!isValid){
				if(chain == null)
				{
					Utility.Error("CA Validation checkServerTrusted = null");
					throw new CertificateException("Device Not trusted!-no certificates!");
				}
				else
				{
					String cnName = "";
					for(X509Certificate cert:chain)
					{
						
						// An expired or not-yet-valid certificate throws here, which ends the
						// whole check if it comes before a certificate with a trusted CN.
						cert.checkValidity();
						//get the certificate subject
						cnName = cert.getSubjectDN().getName();
						List<String> subNames = parse(cnName, "CN");
						if(subNames!=null)
							for(int i=0;i<subNames.size() && !isValid;i++)
							{
								if(TRUSTED_HOST(subNames.get(i)))
								{
									Utility.Error("Not Default cert trusted:");
									isValid = true;
								}
							}
						
						if (isValid)
							break;
						
					}
					
					if(!isValid)
					{
						throw new CertificateException("Device Not trusted!- certificate not match!");
					}
						
					
				}
			}
		}
		
		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return this.standardTrustManager.getAcceptedIssuers();
		}
	}
	
	
	/**
	 * Collects each value after the separator up to the next comma, recursing on the rest of the
	 * string; with "CN=", the +3 skips exactly the separator. A value needs a trailing comma, so
	 * "CN=a, CN=b" gives [a] and "CN=a" alone gives null.
	 */
	public static List<String> parse(String dataStr, String separator){
		if(dataStr ==null){
			return null;
		}
		// A separator given without "=" gets one appended, so "CN" and "CN=" behave the same.
		if(!separator.endsWith("=")){
			separator = separator+"=";
		}
		if(!dataStr.contains(separator)){
			return null;
		}
		List<String> values = new ArrayList<String>();
		int start = dataStr.indexOf(separator)+3;
		int next = dataStr.indexOf(',', start);
		int len = next - start;
		if((len <=0) || ((len+start) > dataStr.length())){
			Utility.Error("parse data","data="+dataStr+"delimiter="+separator);
			return null;
		}else{
			if(len > 0){
				values.add(dataStr.substring(start, start+len));
				List<String> moreValues = parse(dataStr.substring(start + len), separator);
				if(moreValues!=null){
					values.addAll(moreValues);
				}				
			}else{
				values.add(dataStr.substring(start));
			}
		}
		return values;
	}
	//This method tests if the host can be trusted.
	public static final boolean TRUSTED_HOST(String host){
		// Only certificates accepted by the default CA validation are trusted.
		return false;
		
	}

}
