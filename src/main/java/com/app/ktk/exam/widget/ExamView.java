/*
 * Shows one exam question with up to six answer rows (A to F), checks the user's choice against
 * the stored answer, and can open a feedback screen with a screenshot attached. The caller sets
 * examData and calls bindQuestion, which lays out the question for its type tx (1 true/false, 2
 * single choice, 3 multiple choice, 4 open question). Row clicks, the confirm button and the
 * show-answer button all end in submitAnswer. submitAnswer marks every row through markOption and,
 * once the answered flag is set, records the choice on examData and reports right or wrong to the
 * ResponseCallback. showAnswer and setStudyMode then reveal the answer text and analysis.
 */
package com.app.ktk.exam.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.user.session.UserSession;
import app.ui.CenteredImageSpan;
import app.ui.CustomTagHandler;
import app.util.AppUtils;
import app.html.ToastHelper;

import com.app.ktk.R;
import com.app.ktk.activity.FeedBackActivity;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.bean.ExamType;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.widget.AutoLineSpacingTextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The inflated layout must give each of the six rows one child tagged "exam_tag", one tagged
 * "exam_content" and one ImageView tagged "exam_result". The styling code looks these children up
 * by tag and casts them without null checks.
 */
public class ExamView extends FrameLayout implements View.OnClickListener {
    // 问题
    public AutoLineSpacingTextView questionView;
    // 答案选项
    public AutoLineSpacingTextView optionAView;
    public AutoLineSpacingTextView optionBView;
    public AutoLineSpacingTextView optionCView;
    public AutoLineSpacingTextView optionDView;
    public AutoLineSpacingTextView optionEView;
    public AutoLineSpacingTextView optionFView;
    public RelativeLayout optionALayout;
    public RelativeLayout optionBLayout;
    public RelativeLayout optionCLayout;
    public RelativeLayout optionDLayout;
    public RelativeLayout optionELayout;
    public RelativeLayout optionFLayout;

    // 答案解析
    public RelativeLayout analysisLayout;
    public AutoLineSpacingTextView analysisText;

    public TextView answerText;
    public LinearLayout answerContainer;

    public TextView showAnswerButton;
    public TextView showAnswerNote;
    public TextView okButton;
    public TextView feedbackButton;

    /**
     * Must be set before bindQuestion, showAnswer or any click; tx picks the question type, da
     * holds the stored answer and fx the analysis HTML.
     */
    public ExamData examData;
    public Context context;

    /**
     * Receives one right-or-wrong result per submitAnswer call, and only when answered is true; a
     * null callback just skips the report.
     */
    public ResponseCallback callback;  // 每道题的回调

    /**
     * Set to true by the click handlers just before submitAnswer; while it is false, submitAnswer
     * only restyles the rows and neither stores userDa nor calls back.
     */
    public boolean answered = false;

    /**
     * correct is true when the submitted choice, after true/false mapping, exactly equals
     * examData.da.
     */
    public interface ResponseCallback {
        void onResponse(boolean correct);
    }

    public ExamView(Context context) {
        super(context);
        init(context);
    }

    public ExamView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so every instance inflates the same layout, caches its
     * child views and registers itself as the click listener for the six rows and the three
     * buttons.
     */
    public final void init(Context context) {
        View.inflate(context, R.layout.widget_exam_view, this);
        // In the layout editor the inflated views still show, but the fields stay null and no
        // listeners are set, so nothing else in the class may run there.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        questionView = findViewById(R.id.tv_question);
        optionAView = findViewById(R.id.tv_option_A);
        optionBView = findViewById(R.id.tv_option_B);
        optionCView = findViewById(R.id.tv_option_C);
        optionDView = findViewById(R.id.tv_option_D);
        optionEView = findViewById(R.id.tv_option_E);
        optionFView = findViewById(R.id.tv_option_F);
        optionALayout = findViewById(R.id.rl_a);
        optionBLayout = findViewById(R.id.rl_b);
        optionCLayout = findViewById(R.id.rl_c);
        optionDLayout = findViewById(R.id.rl_d);
        optionELayout = findViewById(R.id.rl_e);
        optionFLayout = findViewById(R.id.rl_f);
        analysisLayout = findViewById(R.id.rl_analysis);
        okButton = findViewById(R.id.tv_ok);
        showAnswerButton = findViewById(R.id.tv_show_answer);
        showAnswerNote = findViewById(R.id.tv_show_answer_note);
        analysisText = findViewById(R.id.tv_answer_analysis);
        answerText = findViewById(R.id.tv_answer);
        answerContainer = findViewById(R.id.ll_answer_container);
        feedbackButton = findViewById(R.id.tv_feedback);

        // Gives the option, question and analysis texts a starting size of 18 before any question
        // is bound.
        setTextSize(18);

        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
        optionCLayout.setOnClickListener(this);
        optionDLayout.setOnClickListener(this);
        optionELayout.setOnClickListener(this);
        optionFLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        showAnswerButton.setOnClickListener(this);
    }

    /**
     * Applies one size to the question and option texts (sp, the default unit of
     * setTextSize(float)) and to the row letter labels (dip). The analysis text gets the size
     * minus 2, so 18 gives 16.
     */
    public void setTextSize(int textSize) {
        try {
            optionAView.setTextSize(textSize);
            optionBView.setTextSize(textSize);
            optionCView.setTextSize(textSize);
            optionDView.setTextSize(textSize);
            optionEView.setTextSize(textSize);
            optionFView.setTextSize(textSize);
            questionView.setTextSize(textSize);
            analysisText.setTextSize(textSize - 2);

            // Assigning each view's current text again makes it lay that text out anew at the size
            // just set.
            optionAView.setText(optionAView.getText());
            optionBView.setText(optionBView.getText());
            optionCView.setText(optionCView.getText());
            optionDView.setText(optionDView.getText());
            optionEView.setText(optionEView.getText());
            optionFView.setText(optionFView.getText());
            questionView.setText(questionView.getText());
            analysisText.setText(analysisText.getText());

            // The letter label in each row is found by its "exam_tag" tag and sized in dip rather
            // than sp.
            TextView textView = optionALayout.findViewWithTag("exam_tag");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setText(textView.getText());

            textView = optionBLayout.findViewWithTag("exam_tag");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setText(textView.getText());

            textView = optionCLayout.findViewWithTag("exam_tag");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setText(textView.getText());

            textView = optionDLayout.findViewWithTag("exam_tag");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setText(textView.getText());

            textView = optionELayout.findViewWithTag("exam_tag");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setText(textView.getText());

            textView = optionFLayout.findViewWithTag("exam_tag");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setText(textView.getText());
        } catch (Exception e) {
            // A failure at any step, such as a row without a tagged label, stops the remaining
            // rows from being resized but does not crash the view.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Row clicks go through toggleOption. The confirm button submits the selected letters, the
        // show-answer button submits "0", and the feedback button opens the feedback screen.
        switch (v.getId()) {
            case R.id.rl_a:
                toggleOption("A", optionALayout);
                break;
            case R.id.rl_b:
                toggleOption("B", optionBLayout);
                break;
            case R.id.rl_c:
                toggleOption("C", optionCLayout);
                break;
            case R.id.rl_d:
                toggleOption("D", optionDLayout);
                break;
            case R.id.rl_e:
                toggleOption("E", optionELayout);
                break;
            case R.id.rl_f:
                toggleOption("F", optionFLayout);
                break;
            case R.id.tv_ok:
                // For multiple choice, at least two letters must be selected; with one or none a
                // toast is shown and nothing is submitted or marked.
                if (examData.tx == 3) {
                    if (getSelectOption().length() <= 1) {
                        new ToastHelper(context).showToast("至少选择两个答案", 1500L);
                        return;
                    }
                }

                // answered is set first so that submitAnswer stores the choice and invokes the
                // callback.
                this.answered = true;
                submitAnswer(getSelectOption());
                break;
            case R.id.tv_show_answer:
                this.answered = true;
                // "0" matches no option letter, so markOption shows only the correct rows and
                // nothing as wrong; the result is reported as correct only when da itself is "0".
                submitAnswer("0");
                break;
            case R.id.tv_feedback:
                Intent intent = new Intent(context, FeedBackActivity.class);
                // The feedback screen gets type 5 and a key of the form "baseId:" plus the
                // question id; for id 42 that is "baseId:42".
                intent.putExtra(FeedBackActivity.EXTRA_TYPE_KEY, 5);
                intent.putExtra(FeedBackActivity.EXTRA_KEY, "baseId:" + examData.baseId);
                String imagePath;
                Bitmap bitmap = null;
                try {
                    // A screenshot can only be taken when the context is an Activity; otherwise
                    // imagePath stays empty and no screenshot extra is added.
                    if (context instanceof Activity) {
                        Window window = ((Activity) context).getWindow();
                        final View decorView = window.getDecorView();
                        decorView.setDrawingCacheEnabled(true);//开启缓存
                        decorView.buildDrawingCache();
                        //获得bitmap
                        bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
                        // The bitmap is a copy of the drawing cache, so it stays usable after the
                        // cache is switched off here.
                        decorView.setDrawingCacheEnabled(false);
                        if (bitmap != null) {
                            // Screenshots are written under UserSession.cacheDir in a "screenshot"
                            // folder, created on first use.
                            File dir = new File(UserSession.cacheDir + File.separator + "screenshot");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // 生成文件
                            File file = new File(dir, System.currentTimeMillis() + examData.baseId + ".png");
                            // The file name adds the current milliseconds and baseId as numbers
                            // before ".png" is appended, so 1000 ms and id 7 give "1007.png".
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            //压缩bitmap到输出流中
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            // The PNG is flushed and closed before its path is handed on, so the
                            // feedback screen reads a complete file.
                            fileOutputStream.flush();
                            fileOutputStream.close();

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
                            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");

                            // Indexing the file in the gallery is a convenience: where the media
                            // provider refuses the DATA column (scoped storage), the saved
                            // screenshot is still attached.
                            try {
                                //保存图片后发送广播通知更新数据库
                                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
                            } catch (RuntimeException refused) {
                                refused.printStackTrace();
                            }
                            // The path is attached even when the gallery insert or broadcast
                            // threw.
                            imagePath = file.getPath();
                        } else {
                            imagePath = "";
                        }
                    } else {
                        imagePath = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    imagePath = "";
                } finally {
                    // The bitmap is recycled on every path, including after a failed write,
                    // because only the file path leaves this method.
                    if (bitmap != null) {
                        //回收
                        bitmap.recycle();
                    }
                }
                // With no screenshot, the feedback screen is started without the path extra.
                if (!TextUtils.isEmpty(imagePath)) {
                    intent.putExtra(FeedBackActivity.EXTRA_AUTO_SCREENSHOT_PATH, imagePath);
                }
                context.startActivity(intent);
                break;
        }
    }

    public final void toggleOption(String option, RelativeLayout relativeLayout) {
        // Does nothing until examData is set. For tx 1 and 2 a tap answers at once; for tx 3 it
        // only flips the row's selection; for tx 4 or any other value it does nothing.
        if (examData == null) {
            return;
        }
        switch (examData.tx) {
            case 1:
            case 2:  // 单选题
                answered = true;
                submitAnswer(option);
                break;
            case 3:  //多选题
                // The row's selected state is what getSelectOption later reads, so the highlight
                // and the submitted letters stay in step.
                relativeLayout.setSelected(!relativeLayout.isSelected());
                if (relativeLayout.isSelected()) {
                    relativeLayout.setBackgroundResource(R.drawable.bg_e8f2ff_radius_2);
                    ((TextView) relativeLayout.findViewWithTag("exam_tag")).setTextColor(getResources().getColor(R.color.baseColor));
                    ((TextView) relativeLayout.findViewWithTag("exam_content")).setTextColor(getResources().getColor(R.color.baseColor));
                    ImageView imageView = relativeLayout.findViewWithTag("exam_result");
                    imageView.setVisibility(GONE);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.bg_ffffff_radius_2);
                    ((TextView) relativeLayout.findViewWithTag("exam_tag")).setTextColor(getResources().getColor(R.color.baseTextColor_gray));
                    ((TextView) relativeLayout.findViewWithTag("exam_content")).setTextColor(getResources().getColor(R.color.baseTextColor_black));
                    ImageView imageView = relativeLayout.findViewWithTag("exam_result");
                    imageView.setVisibility(GONE);
                }
                // The confirm button only looks disabled with fewer than two selections and stays
                // clickable, so the two-answer rule is enforced again in onClick.
                String selected = getSelectOption();
                if (selected.length() <= 1) {
                    okButton.setTextColor(getResources().getColor(R.color.baseTextColor_gray));
                    okButton.setBackgroundResource(R.drawable.btn_disable_bg_radius_100);
                } else {
                    okButton.setTextColor(getResources().getColor(R.color.white));
                    okButton.setBackgroundResource(R.drawable.btn_bg_radius_100);
                }
                break;
        }
    }

    /**
     * Study mode marks the stored answer as if it had been chosen and shows the analysis.
     * Otherwise the question is bound again and every row goes back to its unmarked, unselected
     * state.
     */
    public void setStudyMode(boolean isInStudyMode) {
        // answered is neither set nor cleared here, so study mode reports to the callback only if
        // answered was already true. Rebinding restores the rows, and bindQuestion hides the
        // answer container again.
        if (isInStudyMode) {
            submitAnswer(examData.da);
            showAnswer();
        } else {
            bindQuestion();
            setInitialDrawable(optionALayout);
            setInitialDrawable(optionBLayout);
            setInitialDrawable(optionCLayout);
            setInitialDrawable(optionDLayout);
            setInitialDrawable(optionELayout);
            setInitialDrawable(optionFLayout);
        }
    }

    /**
     * Shows the stored answer in letter form and, when fx is not empty, renders the analysis HTML;
     * otherwise the analysis block is hidden.
     */
    public void showAnswer() {
        answerContainer.setVisibility(VISIBLE);
        String answer = examData.da;
        // True/false answers stored as words are shown as letters: "正确" or "对" becomes "A", "错误"
        // or "错" becomes "B".
        if ("正确".equals(answer) || "对".equals(answer)) {
            answer = "A";
        } else if ("错误".equals(answer) || "错".equals(answer)) {
            answer = "B";
        }

        // A stored answer of "0" has no letter, so a pointer to the analysis is shown instead.
        if ("0".equals(examData.da)) {
            answer = "见以下解析";
        }
        answerText.setText("答案：" + answer);
        if (!AppUtils.isNullOrEmptyString(examData.fx)) {
            // LinkMovementMethod makes links inside the analysis HTML respond to taps.
            analysisText.setMovementMethod(LinkMovementMethod.getInstance());
            AppUtils.setHtmlText(context, analysisText, examData.fx, AppUtils.getScreenWidth(context) / 2, false);
            analysisLayout.setVisibility(VISIBLE);
        } else {
            analysisLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns without changes when there is no question or its baseId is 0. Otherwise sets row and
     * button visibility by tx, fills the option texts, prefixes the question with a type icon and
     * hides the answer container.
     */
    public void bindQuestion() {
        if (examData == null || examData.baseId == 0) {
            return;
        }
        Drawable drawable = null;
        // An unlisted tx leaves visibility and option texts as they were, and the question is
        // shown without an icon.
        switch (examData.tx) {
            case 1:
                //判断题
                optionALayout.setVisibility(VISIBLE);
                optionBLayout.setVisibility(VISIBLE);
                optionCLayout.setVisibility(GONE);
                optionDLayout.setVisibility(GONE);
                optionELayout.setVisibility(GONE);
                optionFLayout.setVisibility(GONE);
                okButton.setVisibility(View.GONE);
                showAnswerButton.setVisibility(View.GONE);
                showAnswerNote.setVisibility(View.GONE);
                // True/false questions use fixed row texts; markOption matches rows A and B by
                // these same two words.
                optionAView.setText("正确");
                optionBView.setText("错误");
                drawable = context.getResources().getDrawable(R.drawable.cell_icon_label_judge);
                break;
            case 2:
                //单选题
                setOptionText(examData.optionA, optionALayout);
                setOptionText(examData.optionB, optionBLayout);
                setOptionText(examData.optionC, optionCLayout);
                setOptionText(examData.optionD, optionDLayout);
                setOptionText(examData.optionE, optionELayout);
                setOptionText(examData.optionF, optionFLayout);
                okButton.setVisibility(View.GONE);
                showAnswerButton.setVisibility(View.GONE);
                showAnswerNote.setVisibility(View.GONE);
                drawable = context.getResources().getDrawable(R.drawable.cell_icon_label_single);
                break;
            case 3:
                //多选题
                setOptionText(examData.optionA, optionALayout);
                setOptionText(examData.optionB, optionBLayout);
                setOptionText(examData.optionC, optionCLayout);
                setOptionText(examData.optionD, optionDLayout);
                setOptionText(examData.optionE, optionELayout);
                setOptionText(examData.optionF, optionFLayout);
                okButton.setVisibility(View.VISIBLE);
                showAnswerButton.setVisibility(View.GONE);
                showAnswerNote.setVisibility(View.GONE);
                drawable = context.getResources().getDrawable(R.drawable.cell_icon_label_dual);
                break;
            case 4:
                //问答题
                optionALayout.setVisibility(GONE);
                optionBLayout.setVisibility(GONE);
                optionCLayout.setVisibility(GONE);
                optionDLayout.setVisibility(GONE);
                optionELayout.setVisibility(GONE);
                optionFLayout.setVisibility(GONE);
                okButton.setVisibility(View.GONE);
                showAnswerButton.setVisibility(View.VISIBLE);
                // In the mode compared against ExamType.MNKS, the button reads "参考解析" and the note
                // is shown; otherwise it reads "查看答案" and the note keeps its space while
                // invisible.
                if (ExamActivity.examConfig.c_exam_type == ExamType.MNKS) {
                    showAnswerNote.setVisibility(View.VISIBLE);
                    showAnswerButton.setText("参考解析");
                } else {
                    showAnswerNote.setVisibility(View.INVISIBLE);
                    showAnswerButton.setText("查看答案");
                }
                drawable = context.getResources().getDrawable(R.drawable.cell_icon_label_saq);
                break;
        }
        TextView question = questionView;
        String questionText = examData.tm;
        if (drawable == null) {
            question.setText(questionText);
        } else {
            // The icon's bounds are set to its minimum size, because the image span draws the
            // drawable at its bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Joining the two spaces with the parsed HTML yields plain characters; the only span
            // on the result is the icon placed over the first space.
            Spannable span = new SpannableString("  " + Html.fromHtml(questionText, null, new CustomTagHandler(context, question.getTextColors())));
            ImageSpan imageSpan = new CenteredImageSpan(drawable);
            span.setSpan(imageSpan, 0, 1, ImageSpan.ALIGN_BASELINE);
            question.setText(span);
        }
        // A freshly bound question starts with the answer hidden until showAnswer is called.
        answerContainer.setVisibility(GONE);
    }

    /**
     * An empty or null option text hides its row. This is how a question with fewer than six
     * options shows fewer rows, while row visibility for tx 1 and 4 is set directly.
     */
    public final void setOptionText(String text, RelativeLayout layout) {
        if (!AppUtils.isNullOrEmptyString(text)) {
            layout.setVisibility(VISIBLE);
            TextView textView = layout.findViewWithTag("exam_content");
            AppUtils.setHtmlText(context, textView, text, AppUtils.getScreenWidth(context) / 2, false);
        } else {
            layout.setVisibility(GONE);
        }
    }

    public void setRespondCallBack(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Locks every row, hides the confirm and show-answer controls, marks each row, then maps a
     * true/false letter to its word and, when answered is set, stores and reports the result.
     */
    public void submitAnswer(String userDa) {
        if (examData == null) {
            return;
        }
        // An empty choice returns before anything is locked or marked, leaving the question open.
        if (AppUtils.isNullOrEmptyString(userDa)) {
            return;
        }
        String answer = examData.da;
        int tx = examData.tx;

        // Rows are disabled so a question cannot be answered twice.
        optionALayout.setEnabled(false);
        optionBLayout.setEnabled(false);
        optionCLayout.setEnabled(false);
        optionDLayout.setEnabled(false);
        optionELayout.setEnabled(false);
        optionFLayout.setEnabled(false);
        okButton.setVisibility(GONE);
        showAnswerButton.setVisibility(GONE);
        showAnswerNote.setVisibility(GONE);
        // Every row is marked, including hidden ones, because markOption only checks letters and
        // not visibility.
        markOption(answer, userDa, "A", tx, optionALayout);
        markOption(answer, userDa, "B", tx, optionBLayout);
        markOption(answer, userDa, "C", tx, optionCLayout);
        markOption(answer, userDa, "D", tx, optionDLayout);
        markOption(answer, userDa, "E", tx, optionELayout);
        markOption(answer, userDa, "F", tx, optionFLayout);

        // For true/false, "A" becomes "正确" and "B" becomes "错误" so the choice can be compared with
        // da stored as a word.
        if (examData.tx == 1) {
            if ("A".equals(userDa)) {
                userDa = "正确";
            } else if ("B".equals(userDa)) {
                userDa = "错误";
            }
        }
        // The comparison is exact; multiple-choice letters are collected in A to F order, so
        // choosing C then A gives "AC" and matches only a da of "AC".
        if (answered) {
            examData.userDa = userDa;
            // TextUtils.equals treats two nulls as equal and a null against text as unequal.
            if (TextUtils.equals(examData.da, userDa)) {
                if (callback != null) {
                    callback.onResponse(true);
                }
            } else {
                if (callback != null) {
                    callback.onResponse(false);
                }
            }
        }
    }

    // 对答错的给予标示
    public final void markOption(String answer, String userDa, String option, int tx, RelativeLayout relativeLayout) {
        // For true/false the user's letter and the row letter are both turned into words, so
        // userDa "A" on row A checks "正确" against an answer such as "正确".
        if (tx == 1) {
            if ("A".equals(userDa)) {
                userDa = "正确";
            } else if ("B".equals(userDa)) {
                userDa = "错误";
            }

            if ("A".equals(option)) {
                option = "正确";
            } else if ("B".equals(option)) {
                option = "错误";
            }
        }
        String state = "";
        // Checks use contains, so a row is right whenever its letter appears in the answer,
        // whatever the user picked; answer "AC" with choice "AB" marks A and C right, B wrong and
        // the rest plain.
        if (userDa.contains(option) && answer.contains(option)) {
            state = "right";
        }
        // A correct option the user missed is still shown as right, so the full answer is always
        // visible after submitting.
        if (!userDa.contains(option) && answer.contains(option)) {
            //答案中有、选择中没有，标记为正确
            state = "right";
        }
        if (userDa.contains(option) && !answer.contains(option)) {
            //答案中没有，选择中有，标记为错误
            state = "wrong";
        }

        if ("right".equals(state)) {
            relativeLayout.setBackgroundResource(R.drawable.bg_e8f2ff_radius_2);
            ((TextView) relativeLayout.findViewWithTag("exam_tag")).setTextColor(getResources().getColor(R.color.baseColor));
            ((TextView) relativeLayout.findViewWithTag("exam_content")).setTextColor(getResources().getColor(R.color.baseColor));
            ImageView imageView = relativeLayout.findViewWithTag("exam_result");
            imageView.setVisibility(VISIBLE);
            imageView.setBackgroundResource(R.drawable.cell_icon_right);
        } else if ("wrong".equals(state)) {
            relativeLayout.setBackgroundResource(R.drawable.bg_fff2f1_radius_2);
            ((TextView) relativeLayout.findViewWithTag("exam_tag")).setTextColor(getResources().getColor(R.color.baseWarnColor));
            ((TextView) relativeLayout.findViewWithTag("exam_content")).setTextColor(getResources().getColor(R.color.baseWarnColor));
            ImageView imageView = relativeLayout.findViewWithTag("exam_result");
            imageView.setVisibility(VISIBLE);
            imageView.setBackgroundResource(R.drawable.cell_icon_wrong);
        } else {
            // Rows that are neither right nor wrong get the plain background colour and no result
            // icon.
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.baseBgColor));
            ((TextView) relativeLayout.findViewWithTag("exam_tag")).setTextColor(getResources().getColor(R.color.baseTextColor_gray));
            ((TextView) relativeLayout.findViewWithTag("exam_content")).setTextColor(getResources().getColor(R.color.baseTextColor_black));
            ImageView imageView = relativeLayout.findViewWithTag("exam_result");
            imageView.setVisibility(GONE);
        }
    }

    /**
     * Returns a row to its unanswered look and re-enables it after submitAnswer disabled it; it
     * also clears any multiple-choice selection.
     */
    private void setInitialDrawable(RelativeLayout layout) {
        layout.setEnabled(true);
        layout.setSelected(false);
        layout.setBackgroundResource(R.drawable.bg_ffffff_radius_2);
        ((TextView) layout.findViewWithTag("exam_tag")).setTextColor(getResources().getColor(R.color.baseTextColor_gray));
        ((TextView) layout.findViewWithTag("exam_content")).setTextColor(getResources().getColor(R.color.baseTextColor_black));
        ImageView imageView = layout.findViewWithTag("exam_result");
        imageView.setVisibility(GONE);

    }

    /**
     * Builds the selection string in fixed A to F order, from the rows' selected state; the result
     * is empty when nothing is selected.
     */
    private String getSelectOption() {
        StringBuilder builder = new StringBuilder();
        if (optionALayout.isSelected()) {
            builder.append("A");
        }
        if (optionBLayout.isSelected()) {
            builder.append("B");
        }
        if (optionCLayout.isSelected()) {
            builder.append("C");
        }
        if (optionDLayout.isSelected()) {
            builder.append("D");
        }
        if (optionELayout.isSelected()) {
            builder.append("E");
        }
        if (optionFLayout.isSelected()) {
            builder.append("F");
        }
        return builder.toString();
    }
}
