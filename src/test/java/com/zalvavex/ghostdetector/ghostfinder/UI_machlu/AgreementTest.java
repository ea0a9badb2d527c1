/*
 * Checks the terms screen with Robolectric: the terms text must appear, the agree button must
 * follow the checkbox, and agreeing must store the choice, open the home screen and close the
 * terms screen.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvavex.ghostdetector.ghostfinder.AppTest;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgreementTest extends AppTest {

    @Test
    public void termsShowAndAgreeingOpensHome() throws Exception {
        AgreementActivity_Machlu activity = Robolectric.setupActivity(AgreementActivity_Machlu.class);
        TextView terms = activity.findViewById(R.id.agreementTv);
        // The text is expected to arrive some time after setup, so each round sleeps 20 ms in real
        // time and then runs idle(0); after 100 rounds, about two seconds, the loop gives up and
        // the assertion below fails if the text is still empty.
        for (int i = 0; i < 100 && terms.length() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(terms.getText().toString().startsWith("Terms of Use"));

        CheckBox box = activity.findViewById(R.id.agreedChkbox);
        View agree = activity.findViewById(R.id.agreeBtn);
        assertEquals(View.INVISIBLE, agree.getVisibility());
        box.setChecked(true);
        assertEquals(View.VISIBLE, agree.getVisibility());
        box.setChecked(false);
        assertEquals(View.INVISIBLE, agree.getVisibility());

        box.setChecked(true);
        agree.performClick();
        assertFalse(PrefsUtil.showUserAgreementDialog(app));
        assertEquals(StartActivity_Machlu.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
