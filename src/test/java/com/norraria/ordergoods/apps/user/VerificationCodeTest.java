package com.norraria.ordergoods.apps.user;

import static com.norraria.ordergoods.apps.user.RegisterTest.text;
import static com.norraria.ordergoods.apps.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class VerificationCodeTest extends AppTestBase {

    /** The phone's SMS store: inbox rows, newest first; an insert notifies as the system does. */
    public static class SmsStore extends ContentProvider {
        /**
         * Message bodies in arrival order; query walks this list backwards, so row ids run from
         * the list size down to 1.
         */
        final List<String> inbox = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "address", "body"});
            // Newest first: with two messages the cursor holds id 2 and then id 1, both from the
            // same fixed sender address.
            for (int i = inbox.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{i + 1, "10690000", inbox.get(i)});
            }
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            inbox.add(values.getAsString("body"));
            Uri row = Uri.withAppendedPath(uri, String.valueOf(inbox.size()));
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void bindSmsService() {
        // Reuses RegisterTest's setup step, so these tests start from the same state it prepares.
        new RegisterTest().bindSmsService();
    }

    @Test
    public void smsServiceFillsTheCodeFromANewInboxSms() {
        SmsStore store = Robolectric.setupContentProvider(SmsStore.class, "sms");
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        type(register, R.id.register_phone_num, "13900000021");
        click(register, R.id.register_get_phone_sig_num);
        // The code exists only after the server has handled the request; type 1 is the
        // registration SMS code.
        waitFor(() -> server.smsCode("13900000021", 1) != null);
        String code = server.smsCode("13900000021", 1);

        ContentValues sms = new ContentValues();
        // A message with another sign and a different six-digit code must leave the field empty;
        // the short idle lets any observer callback run first.
        sms.put("body", "【某某】您的验证码是765432");
        register.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        idleFor(10);
        assertEquals("", text(register, R.id.register_phone_sig_num));

        // Same wording as a real code message; only this one may fill the field.
        sms.put("body", "【乐来】您的验证码是" + code + "，10分钟内有效。");
        register.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        idleFor(10);
        assertEquals(code, text(register, R.id.register_phone_sig_num));
        // Both messages reached the store, so the first one was passed over by the reader, not
        // lost.
        assertEquals(2, store.inbox.size());
    }

    @Test
    public void smsCodeCountsDownOnTheButtonAndVoiceCodeOnTheLink() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        // Ten digits fail the phone check before any request is made, so the button stays enabled
        // and no countdown starts.
        type(register, R.id.register_phone_num, "1390000002");
        click(register, R.id.register_get_phone_sig_num);
        assertEquals(register.getString(R.string.tip_phone_format_error), lastToast());
        assertTrue(register.findViewById(R.id.register_get_phone_sig_num).isEnabled());

        type(register, R.id.register_phone_num, "13900000022");
        click(register, R.id.register_get_phone_sig_num);
        // The countdown starts on the click itself, before the server has answered.
        assertEquals("60秒再次获取", text(register, R.id.register_get_phone_sig_num));
        assertFalse(register.findViewById(R.id.register_get_phone_sig_num).isEnabled());
        waitFor(() -> "验证码已发送，请注意查收短信".equals(lastToast()) && server.smsCode("13900000022", 1) != null);
        // After 30 s of idle clock about 30 s remain; 29 is also accepted because a tick may fall
        // on either side.
        idleFor(30_000);
        assertTrue(text(register, R.id.register_get_phone_sig_num).matches("(29|30)秒再次获取"));
        // At 61 s in all, the 60 s countdown has ended and the button is usable again.
        idleFor(31_000);
        assertEquals("获取验证码", text(register, R.id.register_get_phone_sig_num));
        assertTrue(register.findViewById(R.id.register_get_phone_sig_num).isEnabled());

        click(register, R.id.call_register);
        // The voice link runs its own countdown, from 10 here; type 11 is the voice code for
        // registration, and 11 s later the label is plain again.
        assertEquals("语音验证(10)秒", text(register, R.id.call_register));
        waitFor(() -> "已申请语音验证，请您留意来电".equals(lastToast()) && server.smsCode("13900000022", 11) != null);
        idleFor(11_000);
        assertEquals("语音验证", text(register, R.id.call_register));
    }

    @Test
    public void aRefusedCodeRequestResetsTheCountdownAtOnce() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        type(register, R.id.register_phone_num, "13800000001");
        click(register, R.id.register_get_phone_sig_num);
        // The server refuses a phone that already has an account, and the button label is reset at
        // once instead of counting down.
        waitFor(() -> "该手机号已注册".equals(lastToast()));
        assertEquals("获取验证码", text(register, R.id.register_get_phone_sig_num));
        assertTrue(register.findViewById(R.id.register_get_phone_sig_num).isEnabled());

        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, new Intent());
        type(forget, R.id.forget_phone_num, "13900000023");
        click(forget, R.id.call_register);
        waitFor(() -> "该手机号未注册".equals(lastToast()));
        assertEquals("语音验证", text(forget, R.id.call_register));
        // Type 21 is the voice code for the forgotten-password screen; a refused request leaves no
        // code on the server.
        assertNull(server.smsCode("13900000023", 21));

        type(forget, R.id.forget_phone_num, "13800000004");
        click(forget, R.id.call_register);
        waitFor(() -> server.smsCode("13800000004", 21) != null);
        // For a phone the server accepts, a code is issued and the link then shows a 60 s
        // countdown.
        assertEquals("语音验证(60)秒", text(forget, R.id.call_register));
    }
}
