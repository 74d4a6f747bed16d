/*
 * Checks that an exception handed to ACRA comes out as an email by running a GreenMail SMTP server
 * on a free local port and pointing GMailSender's static host, port and SSL flag at it. setUp
 * clears ACRA's static fields and re-runs the application's onCreate before the server starts.
 * tearDown stops the server after each test.
 */
package com.weldetec.pink.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.weldetec.pink.Host;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private GreenMail smtp;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        // ACRA is set up once per process; the process here is shared by earlier tests, so this app starts afresh.
        ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
        ReflectionHelpers.setStaticField(ACRA.class, "configProxy", null);
        // With those fields cleared, onCreate sets ACRA up again for this app, which the
        // default-handler check in the test depends on.
        app.onCreate();
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        // The mailbox login and password are the sender's own constants, so the app's mail account
        // is accepted.
        smtp.setUser(CrashMailSender.DEFAULT_MAIL, CrashMailSender.DEFAULT_MAIL, CrashMailSender.DEFAULT_MAIL_PW);
        smtp.start();
        // These are static fields, so they stay pointed at this server until changed; ssl is off
        // because this test server speaks plain SMTP.
        GMailSender.host = "127.0.0.1";
        GMailSender.port = smtp.getSmtp().getPort();
        GMailSender.ssl = false;
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    @Test
    public void crashReportIsMailedThroughGMailSender() throws Exception {
        ErrorReporter reporter = ACRA.getErrorReporter();
        assertEquals(reporter, Thread.getDefaultUncaughtExceptionHandler());

        reporter.handleSilentException(new IllegalStateException("stamp grid broke"));
        // waitForIncomingEmail returns false if no message arrives within 15 seconds.
        assertTrue(smtp.waitForIncomingEmail(15000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        // The raw body is decoded from its transfer encoding before being read as UTF-8 text for
        // the checks.
        String body = new String(MimeUtility.decode(mail.getRawInputStream(), mail.getEncoding()).readAllBytes(), "UTF-8");
        assertEquals(CrashMailSender.DEFAULT_MAIL, mail.getAllRecipients()[0].toString());
        assertTrue(body.contains("RELEASE NUMBER=1.0"));
        assertTrue(body.contains("stamp grid broke"));
        assertTrue(body.contains("APP_VERSION_NAME=1.0"));
    }
}
