package com.weldetec.pink.common;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail through an SMTP server with authentication, over SSL unless ssl is turned off.
 * host, port and ssl are settings, so a run can point the sender at another server.
 */
public class GMailSender extends Authenticator {
	/**
	 * These are static, so a change applies to every sender from its next sendMail call.
	 */
	public static String host = "smtp.gmail.com";
	public static int port = 465;
	public static boolean ssl = true;

	private final String user;
	private final String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * recipients is one address or several separated by commas.
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", host);
		props.setProperty("mail.smtp.port", String.valueOf(port));
		props.setProperty("mail.smtp.auth", "true");
		// ssl has to match port; 465 expects SSL from the first byte.
		props.setProperty("mail.smtp.ssl.enable", String.valueOf(ssl));
		// getInstance builds a new session each call, so current settings apply. This object
		// supplies the login.
		Session session = Session.getInstance(props, this);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		// parse throws on a malformed list, and then nothing is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		Transport.send(message);
	}
}
