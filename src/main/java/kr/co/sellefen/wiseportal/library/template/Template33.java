/*
 * Builds and runs a data-driven input form from a TemplateData description. buildLayout creates a
 * column of bottom buttons, a header with an optional payload image and label, and a scrolling
 * list of groups. Each group can hold a subtitle, an edit text, a spinner or check boxes, and
 * every widget made is stored back into its GroupViewVo. Values marked DATA_XML are taken in order
 * from the first row of the parsed data, using the shared dataCellIndex cursor. Password fields
 * open a secure keypad instead of the soft keyboard. onReady later walks the groups in order and
 * joins their values with '#' for openExternalUrl. populateLayout relies on initContentView having
 * installed the template layout and created the keypad.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.MaxLengthWatcher;
import kr.co.sellefen.wisemobile.common.TemplateActivity;
import kr.co.sellefen.wiseportal.library.common.CustomArrayAdapter;
import kr.co.sellefen.wiseportal.library.common.CustomEditText;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.SharedPreferenceUtil;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.transkey.KeypadInput;
import kr.co.sellefen.wiseportal.library.transkey.TransKeyInput;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.template.customview.CheckBoxVo;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import kr.co.sellefen.wiseportal.library.template.customview.EditTextVo;
import kr.co.sellefen.wiseportal.library.template.customview.GroupViewVo;
import kr.co.sellefen.wiseportal.library.template.customview.SpinnerVo;

/**
 * Activity template that also acts as a FileUpdateTask.UpdateListener, so a finished file update
 * dismisses the shared progress dialog.
 */
@SuppressLint("NewApi")
public class Template33 extends BaseTemplate implements
        FileUpdateTask.UpdateListener {

    /**
     * Parsed data fetched from the base instance in buildLayout; the first entry of its rows
     * supplies every DATA_XML value on the form.
     */
    ParsedData dataSet;
    /**
     * TemplateData currently on screen, assigned in buildLayout; the click listeners, addEditText
     * and onReady all read it, so they only work after buildLayout has run.
     */
    private TemplateData templateInfo;
    /**
     * Receives the same controller reference as templateInfo when buildLayout runs.
     */
    private TemplateData lastTemplateInfo;

    /**
     * Site name passed in as the current URL; used as the folder segment between the base path and
     * "resource" when image files are resolved.
     */
    private String siteDir;
    private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Running id for created edit texts. Each new field takes the current value as its view id,
     * and its next-focus-down id is that value plus one. For example, the first field gets id 0
     * and points down to 1, and the second gets id 1 and points to 2.
     */
    private int editTextCount = 0;

    /**
     * Group index of the last edit text flagged for SMS catching; it is only recorded on API 23
     * and later and otherwise stays 0.
     */
    int secureFieldIndex = 0;
    /**
     * One item list per spinner, appended in the order the spinners are built, so index 0 belongs
     * to the first spinner on the form.
     */
    private ArrayList<ArrayList<String>> spinnerItemLists = new ArrayList<ArrayList<String>>();

    /**
     * Cursor into the data row. Each DATA_XML consumer reads the cell at this index and then
     * increments it, so the order in which buildLayout visits elements decides which cell each one
     * gets. The order is label, then each group's subtitle, fill-in and spinner. For example, a
     * DATA_XML label takes cell 0 and a later DATA_XML subtitle takes cell 1.
     */
    int dataCellIndex = 0;

    /**
     * Secure keypad created in initContentView; both click listeners open it, and onActivityResult
     * forwards results to it and then releases it.
     */
    KeypadInput secureKeypad = null;
    /**
     * Field whose keypad is currently open. The click listeners set it before showing the keypad,
     * and secureKeypadListener writes the result into it, so a result always lands in the most
     * recently clicked secure field.
     */
    EditText focusedEditText = null;
    /**
     * Scroll container built in buildLayout; it hides the soft keyboard on a tap that did not turn
     * into a scroll.
     */
    ScrollView scrollView = null;
    public boolean isFlagSet = false;
    public String extraText = "";

    /**
     * Attached in addEditText to password fields whose keyboard type is not "number". It clears
     * the field, remembers it as the focused one, and opens the keypad in character mode with a
     * maximum length looked up by the field's view id.
     */
    View.OnClickListener charClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            WiseLog.logInfo("wisemobile [ Template33 ] class",
                    "charClickListener");

            // The cast holds because this listener is only set on the CustomEditText instances
            // created in addEditText.
            focusedEditText = (EditText) v;
            focusedEditText.setText("");

            int maxLength = 0;
            // The view id is the editTextCount value given in addEditText, so the lookup is keyed
            // by the field's position among created edit texts; the returned int is used as the
            // keypad's maximum length.
            maxLength = templateInfo.getRowHeight(v.getId());

            WiseLog.logDebug("wisemobile [ Template33 ] class",
                    "public key : " + WMPCommon.cachedVersion);
            WiseLog.logInfo("wisemobile [ Template33 ] class", "maxLength = "
                    + maxLength);

            // 101: character keypad
            secureKeypad.showKeypad((EditText) v, 202,
                    101, "label", 4, "minLengthMsg",
                    maxLength, "maxLengthMsg", "hint");
        }
    };

    /**
     * Same flow as charClickListener, for password fields whose keyboard type is "number"; only
     * the keypad mode argument differs.
     */
    View.OnClickListener numClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            WiseLog.logDebug("wisemobile [ Template33 ] class",
                    "numClickListener");
            focusedEditText = (EditText) v;
            focusedEditText.setText("");

            int maxLength = 0;
            maxLength = templateInfo.getRowHeight(v.getId());

            WiseLog.logInfo("wisemobile [ Template33 ] class", "maxLength = "
                    + maxLength);

            // 102: number keypad
            secureKeypad.showKeypad((EditText) v, 202,
                    102, "label", 4, "minLengthMsg",
                    maxLength, "maxLengthMsg", "hint");
        }
    };

    /**
     * Receives the keypad result. The first argument is used as a count, and the field shows one
     * '●' per unit, so a value of 6 displays six dots. The actual data goes into the view's tag,
     * which onReady sends in place of the visible text for password fields.
     */
    KeypadInput.KeypadListener secureKeypadListener = new KeypadInput.KeypadListener() {
        @Override
        public void onResult(int keypadMode, String data) {

            WiseLog.logDebug("wisemobile [ Template33 ] class",
                    "onResult() => mSecureKeypadListener");
            StringBuilder builderHead = new StringBuilder();
            for (int i = 0; i < keypadMode; i++) {
                builderHead.append("●");
            }
            // The colour is forced to black here, overriding whatever colour the template gave the
            // field.
            focusedEditText.setTextColor(Color.BLACK);
            focusedEditText.setText(builderHead.toString());
            focusedEditText.setTag(data);
        }
    };

    /**
     * Builds a selector that shows normalDrawable when the view is neither pressed nor focused,
     * and stateDrawable when it is pressed or focused. A StateListDrawable uses the first entry
     * whose states match. A view that is both pressed and focused fails the first entry and so
     * picks the pressed entry.
     */
    private StateListDrawable makeStateDrawable(Drawable stateDrawable,
                                                Drawable normalDrawable) {

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { -android.R.attr.state_pressed,
                        -android.R.attr.state_focused, },
                normalDrawable);

        // Pressed and focused are added as separate entries, so either state alone is enough to
        // switch to stateDrawable.
        drawable.addState(new int[] { android.R.attr.state_pressed },
                stateDrawable);

        drawable.addState(new int[] { android.R.attr.state_focused },
                stateDrawable);
        return drawable;
    }

    /**
     * Appends "/wisemobile/" to WMConst.basePath. For a base path P the result is "P/wisemobile/",
     * and getResourcePath builds on it.
     */
    private String getBasePath() {
        String site = WMConst.basePath;

        String saveFolder = "/wisemobile";
        return String.format("%s%s/", site, saveFolder);
    }

    /**
     * View.setBackground only exists from API 16, so older devices fall back to the deprecated
     * setBackgroundDrawable, which has the same effect.
     */
    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(View v, Drawable drawable) {

        final int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 16) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Resolves fileName under the site's resource folder. When the file exists, it is decoded into
     * a BitmapDrawable bound to the given Resources. It returns null when the file is absent or
     * when reading it through MediaStore throws; the exception is only printed. Callers pass the
     * result straight into a background or a selector.
     */
    @SuppressWarnings("unused")
    private Drawable loadDrawable(String site, ContentResolver cr,
                                  String fileName, Resources res) {

        String path = getResourcePath(site, fileName);

        WiseLog.logDebug("wisemobile [ Template33 ] class", "resource FILE PATH : " + path);
        File file = new File(path);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Bitmap b = null;
            try {
                b = MediaStore.Images.Media.getBitmap(cr, uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores each pixel in 2 bytes with no alpha channel. That halves memory
                // compared with ARGB_8888, but any transparency in the image is lost.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                return new BitmapDrawable(res, bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Picks one of three paths from the controller. If the shortkey path or the code equals
     * "variable", it only logs. If the shortkey path and the request body are both non-empty, it
     * does nothing. Otherwise it builds the normal form into the template view with id 1, using
     * the current URL as the site folder.
     */
    @Override
    public void populateLayout() {

        // ADJUST_PAN makes the window slide up to keep the focused field visible when the soft
        // keyboard opens, instead of resizing the layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LinearLayout lytMain = (LinearLayout) getBaseInstance2()
                .getTemplateLayout().findViewById(1);

        if (getBaseInstance2().getController().getShortkeyPath()
                .equals("variable")
                || getBaseInstance2().getController().getCode()
                .equals("variable")) {

            WiseLog.logDebug("wisemobile [ Template33 ] class",
                    "displayTemplateVariable");
        } else if (!getBaseInstance2().getController().getShortkeyPath()
                .equals("") && !getBaseInstance2().getRequestBody().equals("")) {

        } else {

            WiseLog.logDebug("wisemobile [ Template33 ] class",
                    "displayTemplateNormal");
            buildLayout(BaseTemplate.appContext, lytMain,
                    getBaseInstance2().getController(),
                    getBaseInstance2().getCurrentUrl(), clickListener);
        }
    }

    /**
     * Builds the outgoing string with one segment per custom view, in group order. For example, an
     * edit text holding "1234", then one checked box "A", then a spinner on "B" gives "1234#A#B".
     * Validation only changes the landscape setting: every segment is still appended and the whole
     * string is always passed to openExternalUrl.
     */
    @Override
    public void onReady() {
        super.onReady();

        // 각 입력 그룹의 값을 '#'로 이어 전송할 값을 만든다
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < templateInfo.getCustomViews().size(); i++) {

            // A separator goes before every group after the first, so n groups give n-1 '#'
            // characters. A group with none of the three widget kinds still leaves an empty
            // segment between separators.
            if(i != 0 && (i < templateInfo.getCustomViews().size())) buffer.append("#");

            GroupViewVo groupViewVo = templateInfo.getCustomViews().get(i);

            // The branches are exclusive and checked in order: edit text, then check boxes, then
            // spinner. A group built with several of these contributes only the first one found.
            if(groupViewVo.getEditTextVo() != null){
                EditText editText = groupViewVo.getEditText();
                int resultCode = validateInput(groupViewVo);

                WiseLog.logDebug("wisemobile [ Template33 ] class", "RESULT :  "
                        + resultCode);
                // A result other than 200 sets landscape to true. A 200 result clears it only when
                // back navigation is not enabled on the base instance.
                if (resultCode != 200) {
                    getBaseInstance2().setLandscape(true);
                } else if (!getBaseInstance2().isBackEnabled()) {
                    getBaseInstance2().setLandscape(false);
                }

                // Password fields send the keypad data kept in the tag rather than the masked
                // dots. Plain fields, and password fields with no keypad result yet, send the
                // visible text.
                buffer.append(groupViewVo.getEditTextVo().isEditTextPassword() && editText.getTag() != null
                        ? editText.getTag().toString() : editText.getText().toString());
            }else if(groupViewVo.getCheckBoxes() != null){
                ArrayList<CheckBox> cbList = groupViewVo.getCheckBoxes();
                StringBuffer chkBuffer = new StringBuffer();
                boolean isChked = false;
                for (int i1 = 0; i1 < cbList.size(); i1++) {
                    CheckBox cb = cbList.get(i1);
                    if (cb.isChecked()) {
                        chkBuffer.append(cb.getText().toString());
                        isChked = true;
                    }

                    // isChked never goes back to false, so after the first checked box every
                    // remaining iteration repeats the zoom-disable call.
                    if (isChked) {
                        getBaseInstance2().setZoomEnabled(false);
                    }
                }
                buffer.append(chkBuffer.toString());
            }else if(groupViewVo.getSpinner() != null){
                Spinner spinner = groupViewVo.getSpinner();
                String selected = (String) spinner.getSelectedItem();
                buffer.append(selected);
            }
        }

        getBaseInstance2().openExternalUrl(buffer.toString());
    }

    /**
     * Makes sure parsed data exists, installs DefalutTemplateLayout as the content view, sets the
     * referrer and enables zoom. It then creates the secure keypad with WMPCommon.cachedKey and
     * registers secureKeypadListener. The keypad has to exist before any secure field can be
     * clicked or an activity result can arrive.
     */
    @Override
    public void initContentView() {
        if (getBaseInstance2().getParsedData() == null) {
            getBaseInstance2().setParsedData(new ParsedData());
        }
        getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
        this.setContentView(getBaseInstance2().getTemplateLayout());
        getBaseInstance2().setReferrer("32");
        getBaseInstance2().setZoomEnabled(true);

        secureKeypad = new TransKeyInput();
        secureKeypad.init(this, WMPCommon.cachedKey);
        secureKeypad.setListener(secureKeypadListener);
    }

    /**
     * Creates one CustomEditText for group l, adds it to root_layout and stores it in that group,
     * where onReady and validateInput read it back. editTextHint and fillInNum are the values
     * shown when the group's hint or fill-in spec is DATA_XML; buildLayout has already resolved
     * fillInNum from the data row.
     */
    public void addEditText(LinearLayout root_layout, int l, String editTextHint,
                            String fillInNum) {

        EditTextVo editTextVo = templateInfo.getCustomViews().get(l)
                .getEditTextVo();

        // The SMS-catch flag is only honoured on API 23 (M) and later; on older versions
        // secureFieldIndex keeps its previous value.
        if (editTextVo.isEditTextSmsCatch()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                secureFieldIndex = l;
        }

        ArrayList<View> tempComnList = new ArrayList<View>();

        CustomEditText editText = new CustomEditText(BaseTemplate.appContext);

        // Height grows with the line count: each line adds 120dp, so a 3-line field is 360dp tall
        // at a fixed width of 780dp, converted to pixels by DisplayUtil.
        int editLength = editTextVo.getEditTextLine();
        int width = DisplayUtil.dpToPx(BaseTemplate.appContext, 780);
        int height = DisplayUtil.dpToPx(BaseTemplate.appContext, 120)
                * editLength;
        LayoutParams param = new LayoutParams(width, height, 0);

        int margLeft = DisplayUtil.dpToPx(BaseTemplate.appContext, 0);
        int margTop = DisplayUtil.dpToPx(BaseTemplate.appContext, 0);
        int margRight = DisplayUtil.dpToPx(BaseTemplate.appContext, 0);
        int margBottom = DisplayUtil.dpToPx(BaseTemplate.appContext, 60);

        // The size is wrapped in MarginLayoutParams to add a 60dp bottom gap, then copied back
        // into LinearLayout.LayoutParams so the parent LinearLayout accepts it.
        MarginLayoutParams editMarglayout = new MarginLayoutParams(param);
        editMarglayout.setMargins(margLeft, margTop, margRight, margBottom);

        LayoutParams editParam = new LayoutParams(editMarglayout);
        editText.setLayoutParams(editParam);
        // These padding values are raw pixels, not dp, so the visual inset varies with screen
        // density.
        editText.setPadding(20, 7, 0, 0);
        editText.setId(editTextCount);

        String editBackground = editTextVo.getEditTextBackground();
        WiseLog.logDebug("wisemobile [ Template33 ] class", "EditText background : " + editBackground);
        if(WMPCommon.isNotEmpty(editBackground)){
            setBackgroundCompat(editText, loadDrawable(siteDir, getContentResolver(), editBackground, getResources()));
        }

        // A LengthFilter drops characters typed beyond maxLength; a maximum of 0 or less leaves
        // input unlimited.
        int maxLength = editTextVo.getEditTextMaxLength();
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        editText.setLines(editLength);

        // Multi-line fields anchor text at the top instead of the vertical centre; one line keeps
        // the field single-line so Enter does not add line breaks.
        if (editLength > 1) {
            editText.setGravity(Gravity.TOP);
            editText.setSingleLine(false);
        } else {
            editText.setSingleLine(true);
        }

        // Only "number" and "text" change the input type here. Other values keep the widget
        // default, and a null keyboard type would throw on equals.
        if (editTextVo.getEditTextKeyboardType().equals("number")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (editTextVo.getEditTextKeyboardType().equals("text")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        editText.setTextColor(DisplayUtil.getColor(editTextVo
                .getEditTextColor()));

        // Text size is parsed as a whole number of sp. Password fields get 5sp more and a small dp
        // padding; for example, "14" becomes 19sp. A non-numeric size throws
        // NumberFormatException, which ends the whole buildLayout run in its catch block.
        if (WMPCommon.isNotEmpty(editTextVo.getEditTextSize())){
            if (editTextVo.isEditTextPassword()) {
                editText.setPadding(DisplayUtil.dpToPx(BaseTemplate.appContext, 2),0, 0, DisplayUtil.dpToPx(BaseTemplate.appContext, 1));
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(editTextVo.getEditTextSize())+5);
            } else {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(editTextVo.getEditTextSize()));
                // Outside the password path, a MaxLengthWatcher is attached as well as the
                // LengthFilter whenever a positive maximum length is set.
                if(editTextVo.getEditTextMaxLength() > 0){
                    MaxLengthWatcher textWatcher = new MaxLengthWatcher(BaseTemplate.appContext, editText);
                    textWatcher.setMaxLength(editTextVo.getEditTextMaxLength());
                    editText.addTextChangedListener(textWatcher.createWatcher());
                }
            }
        }

        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays. Together with secure mode on the singleton, this marks the whole screen as
        // sensitive while a password field exists.
        if (editTextVo.isEditTextPassword()) {
            editText.setTransformationMethod(new PasswordTransformationMethod());

            wiseSingleton.setSecureMode(true);
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            getBaseInstance2().setVisible(true);
            if (WMPCommon.isNotEmpty(editTextVo.getEditTextHint())) {
                editTextVo.getEditTextHint();
            }
            boolean isNumber = editTextVo.getEditTextKeyboardType().equals(
                    "number");
            // TYPE_NULL keeps the system keyboard from opening on touch. Input then comes only
            // through the click listener, which opens the secure keypad in number or character
            // mode depending on the keyboard type.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setOnClickListener(isNumber ? numClickListener
                    : charClickListener);
            editText.setTransformationMethod(new PasswordTransformationMethod());

            // Hides any soft keyboard already open for this window so it does not cover the secure
            // keypad.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            // For plain fields the hint is shown in light grey and secure mode is switched off. A
            // hint of DATA_XML, matched case-insensitively, shows the editTextHint argument as
            // real text instead of a hint.
            if (WMPCommon.isNotEmpty(editTextVo.getEditTextHint())) {
                String hint = editTextVo.getEditTextHint();
                editText.setHint(hint);
                editText.setHintTextColor(Color.LTGRAY);
                editText.setEllipsize(TruncateAt
                        .END);

                wiseSingleton.setSecureMode(false);

                if (hint.toUpperCase().equals("DATA_XML")) {
                    editText.setText(editTextHint);
                } else {
                    editText.setHint(hint);
                }
            }

            if(editTextVo.getEditTextMaxLength() > 0){
                MaxLengthWatcher textWatcher = new MaxLengthWatcher(BaseTemplate.appContext, editText);
                textWatcher.setMaxLength(editTextVo.getEditTextMaxLength());
                editText.addTextChangedListener(textWatcher.createWatcher());
            }
        }

        // This block runs for password and plain fields alike, so password fields also get their
        // hint or DATA_XML text applied here.
        if (WMPCommon.isNotEmpty(editTextVo.getEditTextHint())) {
            String hint = editTextVo.getEditTextHint();
            editText.setHintTextColor(Color.LTGRAY);
            editText.setEllipsize(TruncateAt.END);

            if (hint.toUpperCase().equals("DATA_XML")) {
                editText.setText(editTextHint);
            } else {
                editText.setHint(hint);
            }
        }

        // Fill-in text is set after the hint, so it replaces any text placed by a DATA_XML hint. A
        // fill-in of DATA_XML in any case shows the fillInNum argument; any other value is shown
        // literally.
        if (CommonUtil2.isNotEmpty(editTextVo.getEditTextFillInNum())) {

            String fillNum = editTextVo.getEditTextFillInNum();
            if (fillNum.toUpperCase().equals("DATA_XML")) {
                editText.setText(fillInNum);
            } else {
                editText.setText(fillNum);
            }

        }

        editText.setTextColor(DisplayUtil.getColor(editTextVo
                .getEditTextColor()));
        if (WMPCommon.isNotEmpty(editTextVo.getEditTextSize())) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Integer.parseInt(editTextVo.getEditTextSize()));
        }

        // Pointing focus-down at the next id chains the fields in creation order, so the
        // keyboard's next action moves from field 0 to field 1 and so on.
        editText.setNextFocusDownId(editTextCount + 1);
        editTextCount++;

        tempComnList.add(editText);

        // Stores the field's maximum length under "edittextlength" plus its view id, for example
        // "edittextlength0" for the first field, so other code can look up the limit by id.
        SharedPreferenceUtil.setIntPreference(appContext,
                "edittextlength" + editText.getId(),
                editTextVo.getEditTextMaxLength());

        // Number fields get their input type set to TYPE_CLASS_NUMBER here after the earlier
        // settings, and copy, paste and text selection are shut off below.
        if (editTextVo.getEditTextKeyboardType().equals("number")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Returning false from onCreateActionMode cancels the selection action mode, so no
            // cut, copy or paste bar appears; clearing the menu in the other callbacks removes any
            // items that remain.
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode,
                                                   Menu menu) {
                    // PASTE, COPY, SELECT ALL, HANDWRITING 등 삭제
                    menu.clear();
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    menu.clear();
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    int itemId = item.getItemId();
                    if (itemId == android.R.id.paste) {
                        return false;
                    } else if (itemId == android.R.id.copy) {

                    }
                    return false;
                }
            });

            // Also empties the long-press context menu, which older Android versions show instead
            // of an action mode.
            editText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.clear();
                }
            });
            // Disabling long clicks and selection stops the user from starting a selection at all,
            // in addition to the menus being cleared.
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            editText.setSelected(false);
        }
        root_layout.addView(editText);
        // The widget is stored back into the group object, which is how onReady and validateInput
        // find it later.
        templateInfo.getCustomViews().get(l).setEditText(editText);
    }

    /**
     * Builds the whole form into the given view. Every step runs inside one try block, and any
     * exception is only printed. Since lytMain only receives the new content at the very end, a
     * failure part-way leaves lytMain without any of the views built so far.
     */
    public void buildLayout(Context context, View view, TemplateData controller,
                            String site, View.OnClickListener listener) {

        try {

            // templateInfo has to be set before addEditText runs, because it reads groups by index
            // from this field.
            templateInfo = controller;
            lastTemplateInfo = controller;

            LinearLayout lytMain = (LinearLayout) view;

            // Number of bottom buttons to build, one per field entry of the controller.
            int groupFieldCount = controller.getFieldCount();
            controller.getCode();

            siteDir = site;
            dataSet = getBaseInstance2().getParsedData();

            ArrayList<String> dataCellList = new ArrayList<String>();
            ArrayList<String> namesList = new ArrayList<String>();

            // The data row is only loaded when the base instance can go back. Otherwise
            // dataCellList stays empty, and any DATA_XML lookup throws IndexOutOfBoundsException,
            // which ends the build in the catch block.
            if (getBaseInstance2().canGoBack()) {
                if (dataSet != null) {
                    if (dataSet.getRows() != null) {
                        // Only the first row is used; the DATA_XML consumers read its cells one by
                        // one through dataCellIndex.
                        dataCellList.addAll(dataSet.getRows().get(0));
                    }
                    if (dataSet.getNames() != null) {
                        namesList.addAll(dataSet.getNames());
                    }

                    WiseLog.logDebug("wisemobile [ Template33 ] class", dataCellList.toString());
                    WiseLog.logDebug("wisemobile [ Template33 ] class", namesList.toString());
                }
            }

            int topHeightWithLine = DisplayUtil.dpToPx(context, 184);

            // Vertical column for the bottom buttons. It is added to lytMain after the scrolling
            // page, so it sits below the form.
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            // For Down Button
            for (int i1 = 0; i1 < groupFieldCount; i1++) {
                Button downButton = new CustomButton(context);
                int w = DisplayUtil.dpToPx(context, 880);
                int h = DisplayUtil.dpToPx(context, 144);
                LayoutParams tmpLayoutParam = new LayoutParams(w, h, 0);
                int margLeft = DisplayUtil.dpToPx(context, 0);
                int margTop = DisplayUtil.dpToPx(context, 0);
                int margRight = DisplayUtil.dpToPx(context, 0);
                int margBottom = DisplayUtil.dpToPx(context, 40);
                if (i1 == 0)
                    margTop = DisplayUtil.dpToPx(context, 13);

                MarginLayoutParams downButtonMarglayout = new MarginLayoutParams(
                        tmpLayoutParam);
                downButtonMarglayout.setMargins(margLeft, margTop, margRight,
                        margBottom);

                LayoutParams downButtonParam = new LayoutParams(
                        downButtonMarglayout);

                downButton.setLayoutParams(downButtonParam);
                downButton.setId(i1);
                StateListDrawable imageDrawable = null;
                StateListDrawable downButtonDrawable = null;

                String mainImg = controller.getEntryDescription(i1);
                String subImg = controller.getEntrySubtitle(i1);
                // With both images, a pressed or focused button shows the description image and
                // otherwise shows the subtitle image.
                if (WMPCommon.isNotEmpty(mainImg) && WMPCommon.isNotEmpty(subImg)) {
                    imageDrawable = makeStateDrawable(
                            loadDrawable(site, getContentResolver(), mainImg, getResources()),
                            loadDrawable(site, getContentResolver(), subImg, getResources()));
                    setBackgroundCompat(downButton, imageDrawable);
                } else if(WMPCommon.isNotEmpty(subImg)) {
                    Drawable normalDrawable = loadDrawable(site, context.getContentResolver(), subImg,
                            context.getResources());
                    normalDrawable.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);
                    Drawable selectedDrawable = loadDrawable(site, context.getContentResolver(), subImg,
                            context.getResources());
                    downButtonDrawable = makeStateDrawable(
                            normalDrawable, selectedDrawable);
                    setBackgroundCompat(downButton, downButtonDrawable);
                }
                // Button text, text colour and text size come from the entry thumbnail, image and
                // link fields; a link that is not an integer throws NumberFormatException.
                String downButtonText = controller.getEntryThumbnail(i1);
                downButton.setText(downButtonText);
                downButton.setTextColor(CommonUtil2.parseColor(controller.getEntryImage(i1)));
                if (CommonUtil2.isNotEmpty(controller.getEntryLink(i1))) {
                    downButton.setTextSize(Integer.parseInt(controller.getEntryLink(i1)));
                }

                // INVISIBLE rather than GONE keeps an unchecked entry's space, so the other
                // buttons do not shift.
                if (!controller.getCheckedFlag(i1)) {
                    downButton.setVisibility(View.INVISIBLE);
                }

                layout.addView(downButton);
            }

            // Height 0 with weight 1 lets this container take all vertical space left above the
            // button column.
            LinearLayout lytMain2 = new LinearLayout(context);

            lytMain2.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1));
            lytMain2.setGravity(Gravity.CENTER_HORIZONTAL);

            // For Layout Container
            LinearLayout pageLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            int margTop = DisplayUtil.dpToPx(context, 52);

            MarginLayoutParams pageLayoutMarglayout = new MarginLayoutParams(lp);
            pageLayoutMarglayout.setMargins(0, 0, 0, 0);

            LayoutParams pageLayoutParam = new LayoutParams(
                    pageLayoutMarglayout);
            pageLayout.setLayoutParams(pageLayoutParam);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // Add Logo
            String titleImage = controller.getTitle();
            if (CommonUtil2.isNotEmpty(titleImage)) {
                CommonUtil2.setViewBackground(
                        pageLayout,
                        CommonUtil2.loadDrawableFromFile(site, context.getContentResolver(),
                                titleImage, context.getResources()));
            }

            controller.getLineCount();

            // Wrapper
            FrameLayout wrapperContainer = new FrameLayout(context);
            LinearLayout.LayoutParams frameParam = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            int frameMargLeft = DisplayUtil.dpToPx(context, 0);
            int frameMargTop = DisplayUtil.dpToPx(context, 0);
            int frameMargRight = DisplayUtil.dpToPx(context, 0);
            int frameMargBottom = DisplayUtil.dpToPx(context, 0);

            MarginLayoutParams frameMarglayout = new MarginLayoutParams(
                    frameParam);
            frameMarglayout.setMargins(frameMargLeft, frameMargTop,
                    frameMargRight, frameMargBottom);

            wrapperContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    frameMarglayout));

            ImageView payloadImageView = new ImageView(context);
            LayoutParams imgParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            payloadImageView.setLayoutParams(imgParam);
            payloadImageView.setAdjustViewBounds(true);

            LinearLayout dynamicLayout = new LinearLayout(context);
            LayoutParams dynamicLayoutParam = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dynamicLayout.setLayoutParams(dynamicLayoutParam);
            dynamicLayout.setOrientation(LinearLayout.VERTICAL);

            // This loop runs exactly once, so only entry 0's payload, label, header, body and hint
            // are used.
            for (int i1 = 0; i1 < 1; i1++) {
                TextView normalText = new TextView(context);
                LayoutParams normalTextParam = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        0);

                MarginLayoutParams normalTextMarglayout = new MarginLayoutParams(
                        normalTextParam);
                normalTextMarglayout.setMargins(0, 0, 0, 0);
                normalText.setLayoutParams(new LinearLayout.LayoutParams(
                        normalTextMarglayout));

                String imageSrc = controller.getPayload(i1);
                if (CommonUtil2.isNotEmpty(imageSrc)) {
                    payloadImageView.setImageBitmap(DisplayUtil
                            .drawableToBitmap(CommonUtil2.loadDrawableFromFile(site,
                                            context.getContentResolver(),
                                            imageSrc, context.getResources())
                                    ));
                }
                // The label is rendered as HTML. A label exactly equal to "DATA_XML" is then
                // replaced by the next data cell; this check is case-sensitive, unlike the fill-in
                // and hint checks.
                String normalTextTest = controller.getLabel(i1);
                normalText.setText(Html.fromHtml(normalTextTest),
                        TextView.BufferType.SPANNABLE);
                // The header value sets the text size, the body value sets the colour and the hint
                // value sets the gravity.
                if (CommonUtil2.isNotEmpty(controller.getHeader(i1))) {
                    normalText
                            .setTextSize(Integer.parseInt(controller.getHeader(i1)));
                }

                normalText.setTextColor(CommonUtil2.parseColor(controller
                        .getBody(i1)));

                if (controller.getLabel(i1).equals("DATA_XML")) {
                    normalText.setText(dataCellList
                            .get(dataCellIndex));
                    dataCellIndex++;
                }

                normalText.setGravity(DisplayUtil.getGravity(controller
                        .getHint(i1)));

                dynamicLayout.addView(normalText);
            }

            wrapperContainer.addView(payloadImageView);
            wrapperContainer.addView(dynamicLayout);

            WiseLog.logViewGroups(controller.getCustomViews());
            int groupViewCount = templateInfo.getCustomViews().size();
            int defHeight = DisplayUtil.dpToPx(context, 278);
            LinearLayout scrollWrapper = new LinearLayout(context);
            LinearLayout.LayoutParams scrolllp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);

            scrollWrapper.setLayoutParams(scrolllp);
            scrollWrapper.setOrientation(LinearLayout.VERTICAL);

            // A fixed 120dp spacer at the top of the scroll content pushes the first group down.
            LinearLayout emptyLayoutSmall = new LinearLayout(this);
            emptyLayoutSmall.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, 120)
            ));
            scrollWrapper.addView(emptyLayoutSmall);

            if (getBaseInstance2().canGoBack()) {
                for (int k = 0; k < templateInfo.getCustomViews().size(); k++) {
                }
            }

            WiseLog.logDebug("wisemobile [ Template33 ] class", "groupViewCount :"
                    + groupViewCount);
            // Each group may add, in this order, a subtitle, an edit box, a spinner and a check
            // box list. Each of these views goes into scrollWrapper in the same order.
            for (int l = 0; l < groupViewCount; l++) {

                GroupViewVo groupViewVo = templateInfo.getCustomViews().get(l);

                if (groupViewVo.getSubtitle() != null) {
                    TextView subTitle = new TextView(context);
                    LayoutParams tempLayoutParam = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            DisplayUtil.dpToPx(context, 60), 0);

                    int subTitleMargLeft = DisplayUtil.dpToPx(context, 0);
                    int subTitleMargTop = DisplayUtil.dpToPx(context, 0);
                    int subTitleMargRight = DisplayUtil.dpToPx(context, 0);
                    int subTitleMargBottom = DisplayUtil.dpToPx(context, 21);

                    MarginLayoutParams subTitleMarglayout = new MarginLayoutParams(
                            tempLayoutParam);
                    subTitleMarglayout.setMargins(subTitleMargLeft,
                            subTitleMargTop, subTitleMargRight,
                            subTitleMargBottom);
                    subTitle.setLayoutParams(new LinearLayout.LayoutParams(
                            subTitleMarglayout));

                    String subTitleImage = groupViewVo.getSubtitle()
                            .getTextViewBackground();
                    if (WMPCommon.isNotEmpty(subTitleImage)) {
                        setBackgroundCompat(subTitle, loadDrawable(siteDir, getContentResolver(), subTitleImage, getResources()));
                    }

                    String textContent = groupViewVo.getSubtitle()
                            .getTextViewContent();
                    WiseLog.logDebug("wisemobile [ Template33 ] class", "subTitle textContent : "
                            + textContent);
                    // A DATA_XML subtitle consumes one data cell before the group's fill-in or
                    // spinner can take theirs.
                    if (textContent.equals("DATA_XML")) {
                        textContent = dataCellList.get(dataCellIndex);
                        dataCellIndex++;
                    }

                    subTitle.setText(Html.fromHtml(textContent));
                    // A subtitle size that is not an integer throws NumberFormatException and ends
                    // the build in the catch block.
                    if (WMPCommon.isNotEmpty(groupViewVo.getSubtitle()
                            .getTextViewSize()))
                        subTitle.setTextSize(Integer.parseInt(groupViewVo
                                .getSubtitle().getTextViewSize()));
                    subTitle.setTextColor(DisplayUtil.getColor(groupViewVo
                            .getSubtitle().getTextViewColor()));

                    scrollWrapper.addView(subTitle);
                }

                if (groupViewVo.getEditTextVo() != null) {

                    // The fill-in is resolved here, and its data cell is consumed before
                    // addEditText runs. The hint is passed on unresolved, and the fill-in value
                    // must not be null because toUpperCase is called on it.
                    String imgType = groupViewVo.getEditTextVo()
                            .getEditTextCatchClip();
                    String hint = groupViewVo.getEditTextVo()
                            .getEditTextHint();
                    String fillIn = groupViewVo.getEditTextVo()
                            .getEditTextFillInNum();
                    if (fillIn.toUpperCase().equals("DATA_XML")) {
                        fillIn = dataCellList.get(dataCellIndex);
                        dataCellIndex++;
                    }

                    LinearLayout edittextBox = new LinearLayout(context);
                    LayoutParams boxlp = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, 0);

                    int edittextBoxMargLeft = DisplayUtil.dpToPx(context, 0);
                    int edittextBoxMargTop = DisplayUtil.dpToPx(context, 0);
                    int edittextBoxMargRight = DisplayUtil.dpToPx(context, 0);
                    int edittextBoxMargBottom = DisplayUtil.dpToPx(context, 21);

                    MarginLayoutParams edittextBoxMarglayout = new MarginLayoutParams(
                            boxlp);
                    edittextBoxMarglayout.setMargins(edittextBoxMargLeft,
                            edittextBoxMargTop, edittextBoxMargRight,
                            edittextBoxMargBottom);

                    edittextBox.setLayoutParams(new LinearLayout.LayoutParams(
                            edittextBoxMarglayout));
                    edittextBox.setOrientation(LinearLayout.HORIZONTAL);
                    edittextBox.setGravity(Gravity.CENTER_HORIZONTAL);
                    edittextBox.setBaselineAligned(false);
                    // The box takes the group index as its id.
                    edittextBox.setId(l);

                    // 카드번호, 유효기간, 주민번호, 전화번호 유형은 입력란을 만들지 않는다
                    if (WMPCommon.toUpperOrEmpty(imgType).equals(
                            "CARD_NUMBER")
                            || WMPCommon.toUpperOrEmpty(imgType).equals(
                            "EXPIRATION_DATE")
                            || WMPCommon.toUpperOrEmpty(imgType).equals(
                            "SOCIAL_SECURITY_NUMBER")
                            || WMPCommon.toUpperOrEmpty(imgType).equals(
                            "TELEPHONE_NUMBER")) {
                    } else {
                        // All other types get their edit text inside this horizontal box. The
                        // listed types leave the box empty, but it is still added for spacing.
                        addEditText(edittextBox, l, hint, fillIn);
                    }

                    scrollWrapper.addView(edittextBox);
                }

                // spinner
                if (groupViewVo.getSpinnerVo() != null) {
                    SpinnerVo spinnerVo = groupViewVo.getSpinnerVo();
                    Spinner spinner = new Spinner(BaseTemplate.currentActivity);

                    int spinnerMargLeft = DisplayUtil.dpToPx(context, 0);
                    int spinnerMargTop = DisplayUtil.dpToPx(context, 0);
                    int spinnerMargRight = DisplayUtil.dpToPx(context, 0);
                    int spinnerMargBottom = DisplayUtil.dpToPx(context, 60);

                    int w1 = DisplayUtil.dpToPx(context, 780);
                    int h1 = DisplayUtil.dpToPx(context, 120);
                    LayoutParams tempLayoutParam = new LayoutParams(w1, h1, 0);
                    MarginLayoutParams spinnerMarglayout = new MarginLayoutParams(
                            tempLayoutParam);
                    spinnerMarglayout.setMargins(spinnerMargLeft,
                            spinnerMargTop, spinnerMargRight, spinnerMargBottom);
                    spinner.setLayoutParams(new LinearLayout.LayoutParams(
                            spinnerMarglayout));
                    spinner.setId(l);

                    Drawable spinnerDrawable = null;

                    String onSpinnerBackground = spinnerVo.getSpinnerOnImg();
                    String offSpinnerBackground = spinnerVo.getSpinnerOffImg();

                    WiseLog.logDebug("wisemobile [ Template33 ] class",
                            "onSpinnerBackground : "
                                    + onSpinnerBackground);
                    WiseLog.logDebug("wisemobile [ Template33 ] class",
                            "offSpinnerBackground : "
                                    + offSpinnerBackground);
                    WiseLog.logDebug("wisemobile [ Template33 ] class", "siteDir : "
                            + siteDir);

                    // A selector background is only built when both the on and off images are
                    // named; otherwise the platform's default spinner background stays.
                    if (CommonUtil2.isNotEmpty(onSpinnerBackground)
                            && CommonUtil2
                            .isNotEmpty(offSpinnerBackground)) {
                        spinnerDrawable = CommonUtil2
                                .createSelectorDrawable(
                                        loadDrawable(site,
                                                context.getContentResolver(),
                                                onSpinnerBackground,
                                                context.getResources()),
                                        loadDrawable(
                                                site,
                                                context.getContentResolver(),
                                                offSpinnerBackground,
                                                context.getResources()));
                        CommonUtil2.setViewBackground(spinner, spinnerDrawable);
                    }
                    ArrayList<String> menuList = new ArrayList<String>();
                    String spinnerHint = spinnerVo.getSpinnerHint();

                    int tempPos = 0;

                    getBaseInstance2().canGoBack();
                    // A DATA_XML spinner reads its items from one data cell. The cell holds items
                    // separated by '`' and an optional ';' followed by the position to select. For
                    // example, "Red`Green;1" gives items Red and Green with position 1. A hint is
                    // added after parsing at index 0, so with hint "Pick" the list becomes Pick,
                    // Red, Green and position 1 selects Red.
                    boolean dataXMLFlg = spinnerVo.getSpinnerText().equals("DATA_XML");

                    if (dataXMLFlg) {
                        if (dataSet != null) {
                            WiseLog.logList(dataSet.getRows().get(
                                    0));
                            String[] cDataArr = dataCellList.get(dataCellIndex)
                                    .split(";");
                            String[] arr = null;
                            if (cDataArr.length == 1) {
                                arr = cDataArr[0].split("`");
                            } else if (cDataArr.length == 2) {
                                tempPos = Integer.valueOf(cDataArr[1]);
                                arr = cDataArr[0].split("`");
                            }
                            for (int j = 0; j < arr.length; j++) {
                                menuList.add(arr[j]);
                            }

                            if (!spinnerHint.equals("")) {
                                menuList.add(0, spinnerHint);
                            }

                            WiseLog.logDebug("wisemobile [ Template33 ] class",
                                    "displayTemplate() => cDataList = " + menuList);
                        } else {
                            WiseLog.logError("wisemobile [ Template33 ] class",
                                    "displayTemplate() =>  Data xml null");
                            if (!spinnerHint.equals("")) {
                                menuList.add(0, spinnerHint);
                            }
                        }
                        // The cell is consumed even when no parsed data exists, so later DATA_XML
                        // consumers stay aligned with their cells.
                        dataCellIndex++;
                    } else {
                        WiseLog.logError(
                                "wisemobile [ Template33 ] class",
                                "displayTemplate() => Data xml not parsing || dataXMLFlg = "
                                        + dataXMLFlg);
                        if (!spinnerHint.equals("")) {
                            menuList.add(0, spinnerHint);
                        }

                        // Literal spinner text is split on "!#". For example, with hint "Pick",
                        // text "A!#B!#DATA_XML" and next cell "2", the list becomes Pick, A, B and
                        // position 2 selects B.
                        String[] tempArr = new String[0];
                        String arrStr = spinnerVo.getSpinnerText();
                        if (CommonUtil2.isNotEmpty(arrStr)) {
                            tempArr = arrStr
                                    .split("!#");
                        }
                        boolean isPositionDATAXML = false;

                        for (int j = 0; j < tempArr.length; j++) {
                            WiseLog.logDebug("wisemobile [ Template33 ] class", "TEMPARR : "
                                    + tempArr[j]);
                            // contains is used for detection but equals is used for filtering. An
                            // element such as "xDATA_XML" switches on the position lookup and is
                            // still kept as a menu item.
                            if (tempArr[j].contains("DATA_XML")) {
                                isPositionDATAXML = true;
                            }
                        }

                        WiseLog.logDebug("wisemobile [ Template33 ] class", "isPositionDATAXML : "
                                + isPositionDATAXML);

                        if (isPositionDATAXML) {
                            for (int j = 0; j < tempArr.length; j++) {
                                if (!tempArr[j]
                                        .equals("DATA_XML")) {
                                    menuList.add(tempArr[j]);
                                }
                            }
                            WiseLog.logDebug("wisemobile [ Template33 ] class", "dataxmlCount : "
                                    + dataCellIndex);

                            WiseLog.logDebug("wisemobile [ Template33 ] class", "dataCellList.get("+dataCellIndex+"): "
                                    + dataCellList.get(dataCellIndex));
                            // The position cell must be a plain integer; Integer.valueOf throws
                            // NumberFormatException otherwise, which ends the build.
                            tempPos = Integer.valueOf(dataCellList
                                    .get(dataCellIndex));
                            dataCellIndex++;
                        } else {
                            if (tempArr.length > 0) {
                                WiseLog.logDebug("wisemobile [ Template33 ] class",
                                        "=displayTemplate() => template text : "
                                                + arrStr
                                                + " || split site = "
                                                + tempArr.length);
                                for (int j = 0; j < tempArr.length; j++) {
                                    menuList.add(tempArr[j]);
                                }
                            }
                            tempPos = 0;
                        }
                    }

                    WiseLog.logList(menuList);

                    // The item layout is looked up by name in the app package at run time, and the
                    // hint colour is handed to the adapter along with the items.
                    CustomArrayAdapter<String> aa = new CustomArrayAdapter<String>(
                            BaseTemplate.currentActivity, WMPCommon
                            .getResourceIdFromPackage(
                                    context.getPackageName(), "layout",
                                    "custom_spinner_state_layout"),
                            menuList, CommonUtil2
                            .parseColor(spinnerVo
                                    .getSpinnerHintColor()));

                    aa.setDropDownResource(android.R.layout.simple_dropdown_item_1line);
                    spinner.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    if (!spinnerHint.equals("")) {
                        spinner.setPrompt(spinnerHint);
                    }

                    spinner.setGravity(Gravity.CENTER_VERTICAL);

                    WiseLog.logDebug("wisemobile [ Template33 ] class",
                            "spinner setSElection  :  " + tempPos);

                    spinner.setPadding(spinner.getPaddingLeft(), 0,
                            spinner.getPaddingRight(), DisplayUtil.dpToPx(context, 2));
                    // The selection listener changes no state; onReady reads the current selection
                    // directly from the spinner.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(
                                AdapterView<?> parent, View view,
                                int position, long id) {
                            parent.getId();
                        }

                        @Override
                        public void onNothingSelected(
                                AdapterView<?> arg0) {

                        }
                    });

                    // The list is stored in build order, so its index matches the spinner's
                    // position among spinners, not the group index.
                    spinnerItemLists.add(menuList);

                    spinner.setAdapter(aa);

                    boolean spinnerSelectFlg = spinnerVo.isSpinnerSelect();

                    WiseLog.logDebug("wisemobile [ Template33 ] class",
                            "displayTemplate() => spinner child = " + menuList.size());

                    WiseLog.logDebug("wisemobile [ Template33 ] class",
                            "displayTemplate() => spinner selectFlg = " + spinnerSelectFlg);

                    // A selection is applied only when the select flag is on, the position is not
                    // 0 and there are at least two items. Position 0 is the adapter default
                    // anyway.
                    if (spinnerSelectFlg) {
                        if (tempPos != 0 && menuList.size() > 1) {
                            WiseLog.logDebug("wisemobile [ Template33 ] class",
                                    "displayTemplate() => spinner select");
                            spinner.setSelection(tempPos);
                            aa.notifyDataSetChanged();
                        }
                    }

                    // A full-width wrapper with horizontal centre gravity centres the fixed 780dp
                    // spinner.
                    LinearLayout centerSpinner = new LinearLayout(this);
                    LayoutParams centerSpinnerParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                    );

                    centerSpinner.setLayoutParams(centerSpinnerParams);
                    centerSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
                    centerSpinner.addView(spinner);

                    scrollWrapper.addView(centerSpinner);
                    templateInfo.getCustomViews().get(l).setSpinner(spinner);
                }

                // checkbox
                if (groupViewVo.getCheckBoxVoList() != null && groupViewVo.getCheckBoxVoList().size() > 0) {

                    List<CheckBoxVo> checkBoxlist = groupViewVo.getCheckBoxVoList();
                    WiseLog.logDebug("wisemobile [ Template33 ] class", "checkBoxlist size : " + checkBoxlist.size());

                    ArrayList<CheckBox> tmpCheckBoxes = new ArrayList<CheckBox>();
                    LinearLayout cblayout = new LinearLayout(this);
                    LayoutParams cbParam = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);

                    cblayout.setLayoutParams(cbParam);
                    cblayout.setOrientation(LinearLayout.VERTICAL);
                    cblayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    for (int m = 0; m < groupViewVo.getCheckBoxVoList().size(); m++) {
                        CheckBox cb = new CheckBox(context);
                        LayoutParams tempLayoutParam = new LayoutParams(DisplayUtil.dpToPx(context, 243), LayoutParams.WRAP_CONTENT, 0);
                        int cbMargLeft   = 0;
                        int cbMargTop    = 0;
                        int cbMargRight  = 0;
                        int cbMargBottom = 0;

                        cbMargLeft = DisplayUtil.dpToPx(context, 98);
                        cbMargTop = DisplayUtil.dpToPx(context, 26);
                        cbMargRight = DisplayUtil.dpToPx(context, 0);
                        if(m == groupViewVo.getCheckBoxVoList().size()-1) {
                            cbMargBottom = DisplayUtil.dpToPx(context, 98);
                        } else {
                            cbMargBottom = DisplayUtil.dpToPx(context, 26);
                        }

                        MarginLayoutParams cbMarginLayput = new MarginLayoutParams(tempLayoutParam);
                        cbMarginLayput.setMargins(cbMargLeft, cbMargTop, cbMargRight, cbMargBottom);
                        cb.setLayoutParams(new LinearLayout.LayoutParams(cbMarginLayput));

                        // Box ids restart at 0 for each group, so they are only unique within one
                        // list.
                        cb.setId(m);
                        cb.setButtonDrawable(CommonUtil2.getResourceId(context.getPackageName(), "drawable","sellefen_check_selector"));

                        // Only the text before the first ';' is shown; for example, "Agree;x"
                        // shows "Agree". Text made only of semicolons splits into an empty array,
                        // and then the full raw text is shown.
                        cb.setText(checkBoxlist.get(m).getCheckBoxText().split("\\;").length != 0 ? checkBoxlist.get(m).getCheckBoxText().split(";")[0] : checkBoxlist.get(m).getCheckBoxText());
                        cb.setTextColor(CommonUtil2.parseColor(checkBoxlist.get(m).getCheckBoxTextColor()));
                        if (CommonUtil2.isNotEmpty(checkBoxlist.get(m).getCheckBoxTextSize())) {
                            cb.setTextSize(Integer.parseInt(checkBoxlist.get(m).getCheckBoxTextSize()));
                        }
                        // Scaling enlarges the box and its label by 20% around the centre without
                        // changing the measured layout size; the 45px left padding is raw pixels.
                        cb.setScaleX((float)1.2);
                        cb.setScaleY((float)1.2);
                        cb.setSingleLine();
                        // A marquee only scrolls while the view is selected, so setSelected(true)
                        // starts it, and a repeat limit of -1 repeats it forever.
                        cb.setEllipsize(TruncateAt.MARQUEE);
                        cb.setPadding(45,0,0,0);
                        cb.setMarqueeRepeatLimit(-1);
                        cb.setSelected(true);
                        cb.setClickable(true);
                        cblayout.addView(cb);
                        tmpCheckBoxes.add(cb);
                    }
                    scrollWrapper.addView(cblayout);
                    templateInfo.getCustomViews().get(l).setCheckBoxes(tmpCheckBoxes);
                }
            }

            // The scroll view tracks each touch. A move of 50px or more along either axis from the
            // down point counts as a scroll. An up event without a scroll hides the soft keyboard;
            // for example, moving 30px horizontally and 60px vertically counts as a scroll, so the
            // keyboard stays.
            scrollView = new ScrollView(
                    context) {
                boolean isScroll = false;

                int actDownX = 0;
                int actDownY = 0;

                @Override
                public boolean onTouchEvent(MotionEvent ev) {

                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        actDownX = (int) ev.getX();
                        actDownY = (int) ev.getY();
                        isScroll = false;
                    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        int moveX = (int) ev.getX();
                        int moveY = (int) ev.getY();

                        int diffX = Math.abs(actDownX - moveX);
                        int diffY = Math.abs(actDownY - moveY);
                        if (diffX >= 50 || diffY >= 50) {
                            isScroll = true;
                        }
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        if (!isScroll) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
                        }
                    }
                    // The event is always passed on to ScrollView, so normal scrolling still works
                    // whether or not the keyboard gets hidden.
                    return super.onTouchEvent(ev);
                }
            };
            int topMargin = DisplayUtil.dpToPx(context, 6);
            // Height 0 with weight 1 lets the scroll view fill the page height left under the
            // header frame.
            LayoutParams editParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0, (float) 1.0);
            scrollView.setLayoutParams(editParam);
            scrollView.addView(scrollWrapper);
            pageLayout.addView(wrapperContainer);
            pageLayout.addView(scrollView);
            lytMain2.addView(pageLayout);

            // The page is added before the button column, so the buttons are laid out at the
            // bottom under the scrolling form.
            lytMain.addView(lytMain2);
            lytMain.addView(layout);

            // Click handling for the bottom buttons is attached by CommonUtil2 to the children of
            // the button column.
            CommonUtil2.setButtonClickListeners(layout, clickListener);
            setKeyboardListener(null, scrollWrapper, layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<base>/wisemobile/<site>/resource/<fileName>"; for site "s" and file "bg.png" that
     * is the base path, then "wisemobile/s/resource/bg.png". An empty file name returns the
     * resource folder itself with a trailing slash.
     */
    public String getResourcePath(String site, String fileName) {

        if (WMPCommon.isEmpty(fileName))
            return String.format("%s%s/%s/", getBasePath(), site, "resource");
        else
            return String.format("%s%s/%s/%s", getBasePath(), site, "resource",
                    fileName);
    }

    /**
     * Returns 200 when the value passes, 201 when it is empty or matches none of several allowed
     * lengths, and 202 when it is shorter than a single minimum. A field that is not essential or
     * has no minimum length passes at once. For example, with minimum "4", "123" gives 202 and
     * "1234" gives 200.
     */
    public int validateInput(GroupViewVo vo) {

        String editSTr = vo.getEditText().getEditableText().toString();
        boolean isEditTextEssential = vo.getEditTextVo().isEditTextEssential();
        String str = vo.getEditTextVo().getEditTextMinLength() == null ? null
                : vo.getEditTextVo().getEditTextMinLength().trim();

        int resultCode = 200;
        if (vo.getEditTextVo().getEditTextMinLength() == null
                || !vo.getEditTextVo().isEditTextEssential()) {
            return resultCode;
        }

        // A minimum such as "4|6" means an exact length list. The limit -1 keeps trailing empty
        // parts instead of dropping them.
        String[] minArray = null;
        if (str.contains("|")) {
            minArray = str.split("\\|", -1);
        }

        // An empty value fails with 201 before any length is compared.
        if (!WMPCommon.isNotEmpty(editSTr)) {
            return 201;
        }

        if (minArray == null) {
            if (WMPCommon.isNotNull(editSTr)
                    && editSTr.length() >= Integer.parseInt(str)) {
                WiseLog.logDebug("wisemobile [ Template33 ] class",
                        "editSTr : " + editSTr + " || "
                                + "minLengthStr : "
                                + Integer.parseInt(str));
                WiseLog.logDebug("wisemobile [ Template33 ] class",
                        "입력값이 null이 아니고 && 입력값의 길이가 minLength보다 같거나 크면 충족함");
            } else {
                // Non-essential fields already returned, so isEditTextEssential is true here and a
                // too-short value always returns 202.
                if (!WMPCommon.isNotNull(editSTr)
                        || isEditTextEssential) {
                    WiseLog.logDebug("wisemobile [ Template33 ] class",
                            "setSendDataValue() => essential = "
                                    + isEditTextEssential + " || "
                                    + WMPCommon.isNotNull(editSTr)
                                    + "||editstr =  " + editSTr);
                    return 202;
                }
                WiseLog.logDebug("wisemobile [ Template33 ] class",
                        "입력값이 null이 아니거나 입력 필수값이 false여야 충족함");
            }
        } else if (minArray.length > 1) {
            // The value passes as soon as its length equals one listed length or the field's
            // maximum length. For example, with "4|6" and max 8, lengths 4, 6 and 8 pass and
            // length 5 gives 201; a pass also clears the landscape setting.
            int[] imin = new int[minArray.length];

            for (int i = 0; i < minArray.length; i++) {
                WiseLog.logDebug("wisemobile [ Template33 ] class", "setSendDataValue() => minArray = "
                        + minArray[i]);
                imin[i] = Integer.parseInt(minArray[i]);
                if (WMPCommon.isNotEmpty(editSTr)
                        && (editSTr.length() == imin[i]
                        || editSTr.length() == vo
                        .getEditTextVo().getEditTextMaxLength())) {
                    getBaseInstance2().setLandscape(false);

                    WiseLog.logDebug("wisemobile [ Template33 ] class",
                            "입력값의 길이가 min배열의 imin번째값과 같거나 최대길이와 같을때 적용됨");
                    return 200;
                }
            }
            return 201;
        }
        return resultCode;
    }

    /**
     * Called when a FileUpdateTask finishes; it only closes the progress dialog shown by
     * TemplateActivity.
     */
    @Override
    public void onUpdateFinished() {
        WiseLog.logError("wisemobile [ Template33 ] class", "onChangeData()" + "onChangeData()" + "onChangeData()");
        TemplateActivity.dismissProgress();
    }

    /**
     * Runs normal dispatch first. If no view consumed a down event, meaning the touch landed on
     * empty space, the soft keyboard is hidden. The return value is the dispatch result, so
     * consumed events still report true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean result = false;
        int mtEvt = ev.getAction();
        result = super.dispatchTouchEvent(ev);

        if (mtEvt == MotionEvent.ACTION_DOWN) {
            if (!result) {
                WiseLog.logDebug("wisemobile [ Template33 ] class", "dispatchTouchEvent : false");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currView = getCurrentFocus();
                if (currView == null) {
                    // When nothing has focus, a fresh View stands in so there is an object to take
                    // a window token from.
                    currView = new View(this);
                }
                imm.hideSoftInputFromWindow(currView.getWindowToken(), 0);
            } else {
                WiseLog.logDebug("wisemobile [ Template33 ] class", "dispatchTouchEvent : true");
                result = true;
            }
        }
        return result;
    }

    /**
     * Forwards every activity result to the secure keypad and then dismisses and releases it, so
     * the keypad only handles one round of results per activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        WiseLog.logDebug("wisemobile [ Template33 ] class",
                "onActivityResult() : requestCode : " + requestCode
                        + "||  result COde : " + resultCode);
        getBaseInstance2().setVisible(true);

        secureKeypad.onActivityResult(requestCode, resultCode, data);
        if (secureKeypad != null) {
            secureKeypad.dismiss();
            secureKeypad.release();
        }
    }

}
