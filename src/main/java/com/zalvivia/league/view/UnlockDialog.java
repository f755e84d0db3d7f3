/*
 * The constructor wires the layout, asks the first question and shows the dialog, so constructing
 * it is enough. Close and cancel both go through cancel(), which reaches the same wrapper the back
 * key uses. Only the OK button with the right text answer dismisses the dialog and calls the
 * listeners.
 */
package com.zalvivia.league.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.util.EyeModeUtil;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The parental gate: a multiplication an adult answers. Only the right answer calls the OK listener;
 * a wrong one asks a new question. The dialog shows itself when it is created.
 */
public class UnlockDialog extends Dialog implements View.OnClickListener {

    /**
     * Draws the factors of each question.
     */
    private final Random random = new SecureRandom();
    private final View.OnClickListener mOkListener;
    private final OnSkipListener mSkipListener;
    private OnErrorListener mErrorListener;
    private OnCancelListener mCancelListener;
    private OnCorrectListener mCorrectListener;

    private final TextView mQuestionText;
    private final EditText mAnswerEdit;
    /**
     * The product for the question on screen. Each call to newQuestion replaces it.
     */
    private int answer;

    /**
     * @param title      the title shown above the question, or null for the default one
     * @param okListener called once the question is answered right
     * @param skipListener told when the dialog shows
     */
    public UnlockDialog(Context context, String title, View.OnClickListener okListener, OnSkipListener skipListener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.mOkListener = okListener;
        this.mSkipListener = skipListener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock);
        // Touching outside does nothing; only the back key or the buttons close the dialog.
        setCanceledOnTouchOutside(false);

        if (title != null) {
            ((TextView) findViewById(R.id.dialog_title)).setText(title);
        }
        mQuestionText = (TextView) findViewById(R.id.dialog_message);
        mAnswerEdit = (EditText) findViewById(android.R.id.edit);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
        // back key
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelListener != null) {
                    mCancelListener.OnCancel();
                }
            }
        });

        newQuestion();
        show();
    }

    private void newQuestion() {
        // nextInt(7) gives 0..6, so a is 3..9 and b is 12..19, and answers fall between 36 and
        // 171. For example, 7 × 15 stores 105.
        int a = 3 + random.nextInt(7);   // 3..9
        int b = 12 + random.nextInt(8);  // 12..19
        answer = a * b;
        mQuestionText.setText(a + " × " + b + " = ?");
        // Clears the last attempt so a new question starts with an empty field.
        mAnswerEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        // Any click other than OK cancels the dialog, which also calls mCancelListener through the
        // wrapper.
        if (v.getId() != R.id.button_ok) {
            cancel();
            return;
        }
        // Compared as text after trimming: "105 " matches 105, but "0105" and an empty field do
        // not.
        if (!String.valueOf(answer).equals(mAnswerEdit.getText().toString().trim())) {
            if (mErrorListener != null) {
                mErrorListener.onError();
            }
            newQuestion();
            return;
        }
        // The dialog is dismissed before the listeners run. mCorrectListener runs before
        // mOkListener, and mOkListener receives the OK button view.
        dismiss();
        if (mCorrectListener != null) {
            mCorrectListener.OnCorrect();
        }
        if (mOkListener != null) {
            mOkListener.onClick(v);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, once the window's decor view exists.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
        if (mSkipListener != null) {
            // onDialogShow runs on every show, including the one at the end of the constructor.
            mSkipListener.onDialogShow();
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mErrorListener = listener;
    }

    /**
     * Overloads Dialog's method with this class's own listener type rather than replacing Dialog's
     * listener.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.mCancelListener = listener;
    }

    public void setOnCorrectListener(OnCorrectListener listener) {
        this.mCorrectListener = listener;
    }

    public interface OnSkipListener {
        void onSkip();

        void onDialogShow();
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnCancelListener {
        void OnCancel();
    }

    public interface OnCorrectListener {
        void OnCorrect();
    }
}
