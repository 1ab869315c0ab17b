/*
 * Listens for incoming SMS broadcasts and pulls a numeric verification code from any message body
 * that contains a marker text taken from the app's string resources. The code is handed to the
 * AutoFill callback given at construction. Each PDU in the broadcast is parsed in turn, so the
 * callback can fire once per matching PDU.
 */
package com.oblatix.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.oblatix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信广播
 */
public class SMSReceiver extends BroadcastReceiver {

    public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private AutoFill autoFill;

    public SMSReceiver(AutoFill autoFill) {
        this.autoFill = autoFill;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ACTION)) {
            SmsMessage[] messages;
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // The raw PDUs arrive as an Object array under the pdus extra; when that extra is
                // absent, nothing is parsed.
                Object[] smsObj = (Object[]) bundle.get("pdus");
                if (null != smsObj) {
                    messages = new SmsMessage[smsObj.length];
                    for (int i = 0; i < smsObj.length; i++) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) smsObj[i]);
                        if (null != messages[i]) {
                            String message = messages[i].getMessageBody();
                            if (null != message) {
                                String oblatix = context.getString(R.string.hikvision_sms);
                                if (message.contains(oblatix)) {
                                    // find() takes the first run of 4 to 8 digits. A body with
                                    // 123456 yields 123456, and a run of ten digits yields only
                                    // its first eight.
                                    Pattern pattern = Pattern.compile("\\d{4,8}");
                                    Matcher matcher = pattern.matcher(message);
                                    if (matcher.find()) {
                                        autoFill.fill(matcher.group());
                                    }
                                }
                            } else {
                                // A null body, or a PDU that cannot be parsed, ends handling of
                                // the whole broadcast, so any later PDUs are skipped.
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    public interface AutoFill {
        void fill(String captcha);
    }
}
