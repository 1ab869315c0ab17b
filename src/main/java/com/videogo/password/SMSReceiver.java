/*
 * Listens for incoming SMS broadcasts and, when a message body contains either of two keyword
 * strings from resources, passes its first run of four to eight digits to the AutoFill callback
 * given at construction.
 */
package com.videogo.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.videogosdk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听系统短信接收，收到验证码短信时获取其中的验证码自动填充
 */ 
public class SMSReceiver extends BroadcastReceiver {

	private AutoFill autoFill;
	
	public interface AutoFill{
		void fill(String code);
	}
	
	public SMSReceiver(AutoFill autoFill){
		this.autoFill = autoFill;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			
			Bundle bundle =intent.getExtras();
			if (bundle==null) {
				return;
			}
			// 获取短信数组pdus
			Object[] pdus = (Object[]) bundle.get("pdus");
			if(pdus==null){
				return;
			}
			SmsMessage[] messages=new SmsMessage[pdus.length];
			for(int i = 0;i<pdus.length;i++){
				messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
				// A null part or body ends handling of the whole broadcast, so later parts are
				// skipped.
				if(messages[i]==null)
					return;
				String smsBody=messages[i].getMessageBody();
				if (smsBody==null) {
					return;
				}
				//根据短信内容关键字判断是否验证码短信
				if(smsBody.contains(context.getString(R.string.hikvision_sms))
						|| smsBody.contains(context.getString(R.string.oblatix_sms))){
					// 正则表达式：验证码为数字，并且是4-8位
					Pattern p = Pattern.compile("\\d{4,8}");
			        Matcher m = p.matcher(smsBody);
			        // find() is greedy: a body with 123456789 yields 12345678, while a body with
			        // only 123 yields nothing.
			        if(m.find()){
			        	autoFill.fill(m.group());
			        }
				}
			}
		}
	}

}
