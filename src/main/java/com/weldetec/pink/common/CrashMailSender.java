/*
 * An ACRA report sender that mails each crash report through GMailSender. send uses the first
 * device account name that looks like an e-mail address as the sender, falls back to DEFAULT_MAIL,
 * and always mails to DEFAULT_MAIL. buildBody writes the report as NAME=value lines, preceded by
 * the sender, the release number and the phone number.
 */
package com.weldetec.pink.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.R;

import java.util.regex.Pattern;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashMailSender implements ReportSender{
    public static final String DEFAULT_MAIL = "crashreport@mail.example";
    public static final String DEFAULT_MAIL_ID = "crashreport";
    public static final String DEFAULT_MAIL_PW = "YOUR_MAIL_PASSWORD";

    private static final String TAG = "CrashMailSender";

    /**
     * Given by the creator and used for the account lookup, the release-number resource and the
     * fallback phone number.
     */
    private Context mContext;

    public CrashMailSender(Context context) {
        mContext = context;
    }

    @Override
    public void send(CrashReportData errorContent) throws ReportSenderException {
        Log.d("TEST","CrashMailSender = SEND");
        try {
            GMailSender sender = new GMailSender(DEFAULT_MAIL, DEFAULT_MAIL_PW);
            String userEmail = getEmail(mContext);
            // getEmail returns null when no account matches or the lookup fails, and then the
            // fixed address is used instead.
            if ( userEmail == null) userEmail = DEFAULT_MAIL;
            sender.sendMail("BusPopcorn Crash Reporter", // 메일 제목
                    buildBody(errorContent, userEmail),	// 메일 내용
                    userEmail,							// 보내는 사람
                    DEFAULT_MAIL							// 받는 사람
            );
        } catch (Exception e) {
            // Any failure while building or sending the mail is rethrown as a
            // ReportSenderException, so ACRA sees the send as failed.
            throw new ReportSenderException("Crash report mail not sent", e);
        }
    }

    /**
     * Builds the body of the e-mail with the contents of the report.
     */
    private String buildBody(CrashReportData errorContent, String userMail) {
        ReportField[] fields = ACRA.getConfig().customReportContent();
        // When the configured field list is empty, every ReportField is written instead.
        if (fields.length == 0) {
            fields = ReportField.values();
        }
        StringBuilder builder = new StringBuilder();
        if ( userMail != null) {
            builder.append("SENDER=").append(userMail).append('\n');
        }
        builder.append("RELEASE NUMBER=").append(mContext.getResources().getString(R.string.release_number)).append('\n');

        builder.append("PHONE NUMBER=");
        // Uses the stored user phone number when Util.isNullCheck accepts it, else
        // TelephonyHelper's number; errors are only logged, so the line still ends with a newline
        // and the report goes on.
        try {
            if (GlobalData.getInstance().getBeanUser() != null) {
                builder.append(Util.isNullCheck(GlobalData.getInstance().getBeanUser().getPhoneNum()) ? GlobalData.getInstance().getBeanUser().getPhoneNum() : TelephonyHelper.getPhoneNumber(mContext));
            }
        } catch (Exception e) {
            commonUtil.debug("error : buildBody()");
        }
        builder.append('\n');

        for (ReportField field : fields) {
            builder.append(field.toString()).append("=");
            // Each field becomes one NAME=value line, in the order of fields.
            builder.append(errorContent.get(field));
            builder.append('\n');
        }
        return builder.toString();
    }

    public static String getEmail(Context context) {
        String possibleEmail = null;
        try {
            //Mailto address validation
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            //Gets the current device's accounts
            final Account[] accounts = AccountManager.get(context).getAccounts();
            // Returns the first account name matching Patterns.EMAIL_ADDRESS; the result is null
            // when none matches or when the lookup throws, for example because the account
            // permission is missing.
            for (Account account : accounts) {//Checks all devices accounts
                if (emailPattern.matcher(account .name).matches()) {//returns valid mailto
                    possibleEmail = account.name;
                    Log.d(TAG, "possibleEmail = " + possibleEmail);
                    return possibleEmail;
                }
            }
        } catch (Exception e) {
            //Permission is missing, or any other exception
            e.printStackTrace();
        }
        return null;
    }
}
