/*
 * Checks the chat screen as the detector opens it. Each message gets exactly one reply from the
 * replies array, the status flips between typing and online, and blank input does nothing.
 */
package com.zalvavex.ghostdetector.ghostfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class ChatTest extends AppTest {

    private UserChat_Machlu chat() {
        // Opens the chat the way the detector does, then builds it from the intent the detector
        // started, so the name and status extras are the real ones.
        Robolectric.setupActivity(MainActivity_Machlu.class).ghostchat();
        return Robolectric.buildActivity(UserChat_Machlu.class, nextStarted()).setup().get();
    }

    private static void send(UserChat_Machlu chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static String message(LinearLayout messages, int i) {
        return ((TextView) messages.getChildAt(i)).getText().toString();
    }

    @Test
    public void theGhostAnswersEachMessage() {
        UserChat_Machlu chat = chat();
        TextView status = chat.findViewById(R.id.tv_status);
        LinearLayout messages = chat.findViewById(R.id.ll_messages);
        List<String> replies = Arrays.asList(chat.getResources().getStringArray(R.array.ghost_replies));
        assertEquals(chat.getString(R.string.top_bar_txt), ((TextView) chat.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("online", status.getText().toString());

        send(chat, "Who are you?");
        // The typing text shows at once, and the input is already cleared.
        assertEquals("Typing", status.getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());
        // 2000 ms passes the 1500 ms reply delay, so the first reply is in before the second send
        // and the messages alternate.
        idle(2000);
        send(chat, "Are you still here?");
        idle(2000);
        assertEquals("online", status.getText().toString());
        // Two sends and two replies, in the order user, ghost, user, ghost; replies are random, so
        // only their membership in the array is checked.
        assertEquals(4, messages.getChildCount());
        assertEquals("Who are you?", message(messages, 0));
        assertTrue(replies.contains(message(messages, 1)));
        assertEquals("Are you still here?", message(messages, 2));
        assertTrue(replies.contains(message(messages, 3)));
    }

    @Test
    public void anEmptyMessageSendsNothing() {
        UserChat_Machlu chat = chat();
        // Spaces only: trimmed to empty, so no message, no reply and no status change.
        send(chat, "   ");
        idle(2000);
        assertEquals(0, ((LinearLayout) chat.findViewById(R.id.ll_messages)).getChildCount());
        assertEquals("online", ((TextView) chat.findViewById(R.id.tv_status)).getText().toString());
    }
}
