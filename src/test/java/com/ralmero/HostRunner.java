package com.ralmero;

import java.io.File;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host: Robolectric, trusting the back-end stand-in's certificate (target/backend.p12, made by
 * the build), and taking org.apache.http from httpclient's jar, as the app's DefaultHttpClient
 * needs (android-all holds an older org.apache.http.conn.ssl that httpclient 4.5 cannot use for
 * https).
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		System.setProperty("javax.net.ssl.trustStore", new File("target/backend.p12").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "backend");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
