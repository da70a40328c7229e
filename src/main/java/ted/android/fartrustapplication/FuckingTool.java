/*
 * Builds a form's controls from JSON rows, adds overlay widgets to some of them, checks what the
 * user entered, and packs the values into two JSON strings. init turns each row into a label
 * (unless the row is hidden) and a control, giving labels and controls ids from two ranges offset
 * by the row index. addVisible, addTextViewPin and addPin return extra views constrained to a
 * field's id, so that field must already have its id and sit in the same ConstraintLayout.
 * checkValue and getValue walk the list from init, pick each control by its class, and find a
 * radio group through the HorizontalScrollView that init wraps it in.
 */
package ted.android.fartrustapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields. The one piece of shared state is the view list that
 * init returns, which the caller places and later passes to checkValue and getValue.
 */
class FuckingTool
{


    //    初始化控制項//
    static ArrayList<View> init(Context context, JSONArray jsonArray)
    {
        // 存放View
        ArrayList<View> arrayList = new ArrayList<>();

        // Each row is handled inside its own try block, so a missing key or a bad type stops only
        // that row. Views already added for that row stay in the list, and the loop goes on to the
        // next index.
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The display code picks the kind of control. A code not matched by any case adds
                // nothing, but still uses up its index i, so the ids of later rows keep their
                // position and leave a gap.
                switch (jsonObject.getString("顯示控制項"))
                {
                    // 可見單選按鈕控制項 //
                    case "O":

                        // "H" in the attribute field hides only the label here. The radio group
                        // below is still built and added, so a hidden row still takes part in
                        // checkValue and getValue. The same holds for the C, P, Q and T cases,
                        // while B, L and PDF build nothing at all when hidden.
                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 參數名稱
                            AppCompatTextView name = new AppCompatTextView(context);
                            name.setText(jsonObject.getString("參數名稱"));
                            // Labels get Config.id (40010) + i and controls get Config.ID (78763)
                            // + i, where i is the row's index in the JSON array. Row 3 gives a
                            // label id of 40013 and a control id of 78766. The two ranges stay
                            // apart while the array has fewer than 38753 rows. addVisible,
                            // addTextViewPin and addPin anchor their views to these ids.
                            name.setId(i + Config.id);
                            // The label's tag holds the row's display code, so a label found later
                            // can be traced back to the kind of control it names.
                            name.setTag(jsonObject.getString("顯示控制項"));
                            // 參數名稱
                            arrayList.add(name);
                        }
                        // 初始化 單選按鈕群組
                        FuckingRadio radio = new FuckingRadio(context);
                        // These values are read back later: Must by checkValue, Tag to choose
                        // LoginInfo or Arguments in getValue, Name as the JSON key, and Preset and
                        // HashMap to turn the selection into a code.
                        radio.Must(jsonObject.getString("必須輸入"));
                        radio.Tag(jsonObject.getString("所屬Tag"));
                        radio.Name(jsonObject.getString("Tag名稱"));
                        radio.Preset(jsonObject.getString("預設值"));
                        radio.HashMap(jsonObject.getString("代碼類別"));
                        // The id goes on the scroll view, not on the radio group, so constraints
                        // and lookups by the control id find the wrapper. checkValue and getValue
                        // reach the group as the wrapper's first child, so the group must stay its
                        // first child.
                        HorizontalScrollView radioSV = new HorizontalScrollView(context);
                        radioSV.setId(i + Config.ID);
                        // 把單選按鈕群組嵌在水平滑動控制項裡面
                        radioSV.addView(radio);
                        // 水平滑動控制項
                        arrayList.add(radioSV);
                        break;

                    // 可見單選控制項 //
                    case "C":

                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 參數名稱
                            AppCompatTextView name = new AppCompatTextView(context);
                            name.setText(jsonObject.getString("參數名稱"));
                            name.setId(i + Config.id);
                            name.setTag(jsonObject.getString("顯示控制項"));
                            // 參數名稱
                            arrayList.add(name);
                        }
                        // 初始化 下拉式選單
                        FuckingSpinner spinner = new FuckingSpinner(context);
                        // Gives the spinner the stroked round drawable as its background.
                        spinner.setBackground(ContextCompat.getDrawable(context, R.drawable.sub_stroke_round));
                        spinner.Must(jsonObject.getString("必須輸入"));
                        spinner.Tag(jsonObject.getString("所屬Tag"));
                        spinner.Name(jsonObject.getString("Tag名稱"));
                        spinner.Preset(jsonObject.getString("預設值"));
                        spinner.HashMap(jsonObject.getString("代碼類別"));
                        // addPin anchors its pin to this id, so the spinner must keep it once it
                        // is laid out.
                        spinner.setId(i + Config.ID);
                        // 下拉式選單
                        arrayList.add(spinner);

                        break;

                    // 可見單張照片控制項 //
                    case "P":

                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 參數名稱
                            AppCompatTextView name = new AppCompatTextView(context);
                            name.setText(jsonObject.getString("參數名稱"));
                            name.setId(i + Config.id);
                            name.setTag(jsonObject.getString("顯示控制項"));
                            // 參數名稱
                            arrayList.add(name);
                        }

                        // 初始化 單張照片控制項
                        FuckingImageView image = new FuckingImageView(context);
                        image.Must(jsonObject.getString("必須輸入"));
                        image.Tag(jsonObject.getString("所屬Tag"));
                        image.Name(jsonObject.getString("Tag名稱"));
                        image.Type(jsonObject.getString("型態"));
                        // The image control takes the control id range, so a label above it can be
                        // constrained against it.
                        image.setId(i + Config.ID);
                        // 判斷型態
                        if (image.Type().equals("IH"))
                        {
                            // 水平IH
                            View view = View.inflate(context, R.layout.layout_image_horizontal, null);
                            // 設定視圖
                            image.addView(view, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                            // 提示文字
                            AppCompatTextView textView = view.findViewById(R.id.textView);
                            // The hint goes into the inflated layout's own textView, not into the
                            // image control.
                            textView.setText(jsonObject.getString("參數提示"));
                        }
                        else if (image.Type().equals("IV"))
                        {
                            // 垂直 IV
                            View view = View.inflate(context, R.layout.layout_image_vertical, null);
                            // 設定視圖
                            image.addView(view, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                            // 提示文字
                            AppCompatTextView textView = view.findViewById(R.id.textView);
                            textView.setText(jsonObject.getString("參數提示"));
                        }
                        // 單張照片控制項
                        arrayList.add(image);

                        break;

                    // 可見多選控制項 //
                    case "Q":

                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 參數名稱
                            AppCompatTextView name = new AppCompatTextView(context);
                            name.setText(jsonObject.getString("參數名稱"));
                            name.setId(i + Config.id);
                            name.setTag(jsonObject.getString("顯示控制項"));
                            // 參數名稱
                            arrayList.add(name);
                        }

                        // 判斷型態
                        if (jsonObject.getString("型態").equals("IH"))
                        {
                            // 初始化 水平多選照片選單
                            FuckingRecyclerViewH recycleViewH = new FuckingRecyclerViewH(context);
                            // Both the horizontal and the vertical picker get a
                            // LinearLayoutManager built with only a context, which lays items out
                            // vertically by default.
                            recycleViewH.setLayoutManager(new LinearLayoutManager(context));
                            recycleViewH.Hint(jsonObject.getString("參數提示"));
                            recycleViewH.Must(jsonObject.getString("必須輸入"));
                            recycleViewH.Tag(jsonObject.getString("所屬Tag"));
                            recycleViewH.Name(jsonObject.getString("Tag名稱"));
                            // Both lists start empty, so getImageS has size zero until photos are
                            // added. A required picker therefore fails checkValue until then.
                            recycleViewH.setArray(new SparseArray<>(), new SparseArray<>());
                            recycleViewH.setId(i + Config.ID);
                            // 多選照片選單
                            arrayList.add(recycleViewH);
                        }
                        else if (jsonObject.getString("型態").equals("IV"))
                        {
                            // 初始化 垂直多選照片選單
                            FuckingRecyclerViewV recycleViewV = new FuckingRecyclerViewV(context);
                            recycleViewV.setLayoutManager(new LinearLayoutManager(context));
                            recycleViewV.Hint(jsonObject.getString("參數提示"));
                            recycleViewV.Must(jsonObject.getString("必須輸入"));
                            recycleViewV.Tag(jsonObject.getString("所屬Tag"));
                            recycleViewV.Name(jsonObject.getString("Tag名稱"));
                            // Starts the vertical picker with the same two empty arrays, so it has
                            // no photos until the user picks some.
                            recycleViewV.setArray(new SparseArray<>(), new SparseArray<>());
                            recycleViewV.setId(i + Config.ID);
                            // 多選照片選單
                            arrayList.add(recycleViewV);
                        }
                        break;

                    // 可見文字編輯框控制項 //
                    case "T":

                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 參數名稱
                            AppCompatTextView name = new AppCompatTextView(context);
                            name.setText(jsonObject.getString("參數名稱"));
                            name.setId(i + Config.id);
                            name.setTag(jsonObject.getString("顯示控制項"));
                            // 參數名稱
                            arrayList.add(name);
                        }
                        // 初始化 文字編輯框控制項
                        FuckingEditText text = new FuckingEditText(context);
                        // getInt throws if the length field is missing or not numeric. That skips
                        // the rest of the row, after its label has already been added.
                        text.Length(jsonObject.getInt("輸入長度"));
                        text.Hint(jsonObject.getString("參數提示"));
                        text.Must(jsonObject.getString("必須輸入"));
                        text.Tag(jsonObject.getString("所屬Tag"));
                        text.Name(jsonObject.getString("Tag名稱"));
                        text.Type(jsonObject.getString("型態"));
                        text.Value(jsonObject.getString("預設值"));
                        text.Zero(jsonObject.getString("不可為零"));
                        // The control attribute and the account-remember flag are stored on the
                        // field as raw strings from the row.
                        text.Control(jsonObject.getString("控制項屬性"));
                        text.Save(jsonObject.getString("記住帳號註記"));
                        text.setId(i + Config.ID);
                        // Only visible fields are pre-filled. A hidden field keeps empty text, so
                        // getValue always falls back to its preset for it.
                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // The default is filled in only when it fits the input length. For
                            // example, with a length of 10, a 12-character default leaves the
                            // field empty, and getValue sends the preset through getDefault
                            // instead.
                            String string = MyTool.getDefault(context, jsonObject.getString("預設值"));
                            if (string.length() <= jsonObject.getInt("輸入長度"))
                            {
                                text.setText(string);
                            }
                        }
                        // 文字編輯框
                        arrayList.add(text);

                        break;

                    // 可見按鈕控制項 //
                    case "B":

                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 按鈕
                            FuckingButton fuckingButton = new FuckingButton(context);
                            // The button keeps its name, code category and preset value. getValue
                            // and checkValue have no branch for it, so it adds nothing to the
                            // collected values.
                            fuckingButton.Name(jsonObject.getString("Tag名稱"));
                            fuckingButton.Code(jsonObject.getString("代碼類別"));
                            fuckingButton.Value(jsonObject.getString("預設值"));
                            fuckingButton.setId(i + Config.ID);
                            // 接收短碼和顯示文字
                            arrayList.add(fuckingButton);
                        }
                        break;

                    // 可見標籤控制項 //
                    case "L":

                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 參數名稱
                            AppCompatTextView label = new AppCompatTextView(context);
                            // 多行文字
                            String str = jsonObject.getString("預設值");
                            // 自訂換行符號
                            if (str.contains(context.getString(R.string.enter)))
                            {
                                str = str.replace(context.getString(R.string.enter), "\n");
                            }
                            // 標籤
                            label.setText(str);
                            label.setTag(jsonObject.getString("顯示控制項"));
                            // 這個方法要用型態去判別
                            label.setSingleLine(!TextUtils.equals(jsonObject.getString("型態"), "M"));

                            label.setId(i + Config.id);
                            // 標籤
                            arrayList.add(label);
                        }

                        break;

                    // 可見PDF表單控制項 //
                    case "PDF":

                        // When the row is hidden, neither the PDF button nor its file list is
                        // built, so a required hidden PDF row is never checked.
                        if (!jsonObject.getString("控制項屬性").equals("H"))
                        {
                            // 初始化 按鈕
                            FuckingPdfButton fuckingButton = new FuckingPdfButton(context);
                            fuckingButton.Name(jsonObject.getString("Tag名稱"));
                            // The PDF button takes the label id range, leaving Config.ID + i for
                            // the file list.
                            fuckingButton.setId(i + Config.id);
                            // PDF按鈕
                            arrayList.add(fuckingButton);

                            // 初始化 PDF檔案清單控制項
                            FuckingPdfRecyclerView pdfView = new FuckingPdfRecyclerView(context);
                            pdfView.setLayoutManager(new LinearLayoutManager(context));
                            pdfView.Must(jsonObject.getString("必須輸入"));
                            pdfView.Tag(jsonObject.getString("所屬Tag"));
                            pdfView.Name(jsonObject.getString("Tag名稱"));
                            // The file list starts with no URIs, so getUriS has size zero until
                            // files are added. A required list fails checkValue until then.
                            pdfView.setArray(new SparseArray<>(), new SparseArray<>());
                            pdfView.setId(i + Config.ID);
                            // PDF檔案清單控制項
                            arrayList.add(pdfView);
                        }
                        break;
                }
            }
            catch (JSONException e)
            {
                // The row is dropped after its stack trace is printed, and the loop moves on with
                // the next index.
                e.printStackTrace();
            }
        }
        // Views are in row order, with each label just before its control, which is the order
        // checkValue reports problems in.
        return arrayList;
    }

    //     新增LoginPassword顯示按鈕       //
    static ToggleButton addVisible(Context context, AppCompatEditText text)
    {
        // 初始化 顯示/隱藏 按鈕
        ToggleButton button = new ToggleButton(context);

        // A size of 0 by 0 means "match constraints". Pinning top, bottom and end to the text
        // field makes the button as tall as the field, and the ratio 1:1 then makes it square at
        // the field's end.
        ConstraintLayout.LayoutParams param = new ConstraintLayout.
                LayoutParams(0, 0);
        param.topToTop = text.getId();
        param.bottomToBottom = text.getId();
        param.endToEnd = text.getId();
        param.dimensionRatio = "1:1";
        // The same margin, from MyTool.density for 8, is applied on all four sides, so the icon
        // sits inset inside the square slot.
        int margin = MyTool.density(context, 8);
        param.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(param);
        // A ToggleButton shows on/off text by default. Clearing all three texts leaves only the
        // background icon.
        button.setText(null);
        button.setTextOn(null);
        button.setTextOff(null);

        // 預設 隱藏
        button.setBackgroundResource(R.mipmap.baseline_visibility_off_black_48);
        // 點選時
        button.setOnCheckedChangeListener((v, b) ->
        {
            // 密碼顯示
            if (b)
            {
                // 顯示密碼  codeVisible = 129 |  VISIBLE = 1
                button.setBackgroundResource(R.mipmap.baseline_visibility_black_48);
                // Plain TYPE_CLASS_TEXT, so the characters show.
                text.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // 密碼隱藏
            else
            {
                // 對密碼遮蔽 codeVisible = 129 | Invisible = 129
                button.setBackgroundResource(R.mipmap.baseline_visibility_off_black_48);
                // TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128) is 129,
                // which masks the text.
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        // 在布局設置完成後設置位置
        button.post(() -> text.setPadding
                (text.getPaddingStart(), text.getPaddingTop(), text.getPaddingEnd() + button.getWidth(), text.getPaddingBottom()));
        // 顯示按鈕
        return button;
    }

    //     加入圖釘      //
    static AppCompatImageView addTextViewPin(Context context, AppCompatTextView text)
    {
        // 文字寬度
        float width = text.getPaint().measureText(text.getText().toString());
        // 初始化圖釘
        AppCompatImageView pin = new AppCompatImageView(context);
        // 設定圖片
        pin.setBackground(ContextCompat.getDrawable(context, R.drawable.pin));
        // 設定位置
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The pin is centred on the label's height and pushed right from the label's start by the
        // label's measured text width plus a small gap. For example, a text 120 px wide plus a
        // 4-unit density gap of 8 px gives a 128 px start margin. Text set later doesn't move it.
        param.topToTop = text.getId();
        param.bottomToBottom = text.getId();
        param.startToStart = text.getId();
        param.setMarginStart((int) (width + MyTool.density(context, 4)));
        pin.setLayoutParams(param);
        return pin;
    }

    //     加入圖釘      //
    static AppCompatImageView addPin(Context context, FuckingSpinner spinner)
    {
        // 初始化圖釘
        AppCompatImageView pin = new AppCompatImageView(context);
        // 設定圖片
        pin.setBackground(ContextCompat.getDrawable(context, R.drawable.pin));
        // 設定位置
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The pin is centred on the spinner's height at its end, inset by the margin
        // MyTool.density gives for 16.
        param.topToTop = spinner.getId();
        param.bottomToBottom = spinner.getId();
        param.endToEnd = spinner.getId();
        param.setMarginEnd(MyTool.density(context, 16));
        pin.setLayoutParams(param);
        // Elevation 1 draws the pin above sibling views left at the default zero elevation.
        pin.setElevation(1);
        return pin;
    }

    //     取得控制項的值      //
    static HashMap<String, String> getValue(Context context, ArrayList<View> arrayList) throws JSONException
    {
        // 初始化 等待對話框
        ProgressDialog progressDialog = new ProgressDialog(context);
        // The dialog can't be dismissed by the user. It is shown and dismissed within this one
        // call on the caller's thread.
        progressDialog.setCancelable(false);
        // 標題
        progressDialog.setTitle(R.string.uploading);
        // 訊息
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.show();

        // 登入資訊 //
        HashMap<String, String> hashMap = new HashMap<>();
        // Each control goes into one of these two objects by its Tag. A control whose Tag is
        // neither "LoginInfo" nor "Arguments" is read but left out. Two controls with the same
        // Name under one Tag overwrite each other, and the later one in the list wins.
        JSONObject loginInfo = new JSONObject();
        JSONObject arguments = new JSONObject();

        // 遍歷整個List
        for (View view : arrayList)
        {
            if (view instanceof FuckingEditText)
            {
                FuckingEditText text = (FuckingEditText) view;
                if (text.Tag().equals("LoginInfo"))
                {
                    // Empty text falls back to the stored preset, and both paths go through
                    // MyTool.getDefault before being stored. This matches the required-field rule
                    // in checkValue.
                    if (TextUtils.isEmpty(text.getText()))
                    {
                        loginInfo.put(text.Name()
                                , MyTool.getDefault(context, text.Value()));
                    }
                    else
                    {
                        loginInfo.put(text.Name()
                                , MyTool.getDefault(context, MyTool.getText(text)));
                    }
                }
                else if (text.Tag().equals("Arguments"))
                {
                    if (TextUtils.isEmpty(text.getText()))
                    {
                        arguments.put(text.Name()
                                , MyTool.getDefault(context, text.Value()));
                    }
                    else
                    {
                        arguments.put(text.Name()
                                , MyTool.getDefault(context, MyTool.getText(text)));
                    }
                }
            }
            else if (view instanceof FuckingImageView)
            {
                FuckingImageView imageView = (FuckingImageView) view;
                if (imageView.Tag().equals("LoginInfo"))
                {
                    // The image file and its Must flag are handed to MyTool.newBase64, and
                    // whatever it returns is stored under the image's Name.
                    loginInfo.put(imageView.Name()
                            , MyTool.newBase64(context, imageView.File(), imageView.Must()));
                }
                else if (imageView.Tag().equals("Arguments"))
                {
                    arguments.put(imageView.Name()
                            , MyTool.newBase64(context, imageView.File(), imageView.Must()));
                }
            }
            else if (view instanceof FuckingRecyclerViewH)
            {
                FuckingRecyclerViewH recyclerViewH = (FuckingRecyclerViewH) view;
                // Entries are fetched by key i, for i from 0 up to size minus one. The array is
                // built before the Tag is tested, so files are encoded even when the Tag matches
                // neither object.
                JSONArray objectArray = new JSONArray();
                SparseArray<File> files = recyclerViewH.getImageS();
                for (int i = 0; i < files.size(); i++)
                {
                    objectArray.put(MyTool.newBase64(context, files.get(i), recyclerViewH.Must()));
                }

                if (recyclerViewH.Tag().equals("LoginInfo"))
                {
                    loginInfo.put(recyclerViewH.Name(), objectArray);
                }
                else if (recyclerViewH.Tag().equals("Arguments"))
                {
                    arguments.put(recyclerViewH.Name(), objectArray);
                }
            }
            else if (view instanceof FuckingRecyclerViewV)
            {
                FuckingRecyclerViewV recyclerViewV = (FuckingRecyclerViewV) view;
                // Same encoding as the horizontal picker, with entries fetched by key from 0 up to
                // size minus one.
                JSONArray objectArray = new JSONArray();
                SparseArray<File> files = recyclerViewV.getImageS();
                for (int i = 0; i < files.size(); i++)
                {
                    objectArray.put(MyTool.newBase64(context, files.get(i), recyclerViewV.Must()));
                }

                if (recyclerViewV.Tag().equals("LoginInfo"))
                {
                    loginInfo.put(recyclerViewV.Name(), objectArray);
                }
                else if (recyclerViewV.Tag().equals("Arguments"))
                {
                    arguments.put(recyclerViewV.Name(), objectArray);
                }
            }
            else if (view instanceof FuckingSpinner)
            {
                FuckingSpinner spinner = (FuckingSpinner) view;
                // Stays "" when no position matches the current selection, and an empty string is
                // then sent under the spinner's Name.
                String value = "";
                // 如果有選單
                if (spinner.HashMap() != null && spinner.HashMap().size() != 0)
                {
                    // hashMap
                    LinkedHashMap<String, String> spinnerMap = new LinkedHashMap<>(spinner.HashMap());
                    // 所有代碼
                    ArrayList<String> values = new ArrayList<>(spinnerMap.values());
                    // 遍歷
                    for (int j = 0; j < spinnerMap.size(); j++)
                    {
                        // 如果下標等同於當前選擇下標
                        if (j == spinner.getSelectedItemPosition())
                        {
                            // 選單類別 ex: 1
                            value = values.get(j);
                            break;
                        }
                    }
                    if (spinner.Tag().equals("LoginInfo"))
                    {
                        loginInfo.put(spinner.Name(), value);
                    }
                    else if (spinner.Tag().equals("Arguments"))
                    {
                        arguments.put(spinner.Name(), value);
                    }
                }
                // 如果沒有選單
                else
                {
                    // A spinner with no code map sends its preset unchanged.
                    if (spinner.Tag().equals("LoginInfo"))
                    {
                        loginInfo.put(spinner.Name(), spinner.Preset());

                    }
                    else if (spinner.Tag().equals("Arguments"))
                    {
                        arguments.put(spinner.Name(), spinner.Preset());
                    }

                }
            }
            // Radio 包在 HorizontalScrollView 裡面，所以要取出第一個子控制項再 cast
            else if (view instanceof HorizontalScrollView)
            {
                // init wraps only radio groups in a HorizontalScrollView, so for lists from init
                // this cast holds. Any other HorizontalScrollView in the list would fail here with
                // a ClassCastException.
                FuckingRadio radio = (FuckingRadio) ((HorizontalScrollView) view).getChildAt(0);
                String value = "";
                // 如果有選單
                if (radio.HashMap() != null && radio.HashMap().size() != 0)
                {

                    LinkedHashMap<String, String> radioMap = new LinkedHashMap<>(radio.HashMap());
                    // 所有代碼
                    ArrayList<String> values = new ArrayList<>(radioMap.values());
                    // 遍歷
                    for (int j = 0; j < radio.getChildCount(); j++)
                    {
                        RadioButton button = (RadioButton) radio.getChildAt(j);
                        // 如果此按鈕被選取
                        if (button.isChecked())
                        {
                            // 選單類別 ex: 1
                            value = values.get(j);
                            break;
                        }
                    }
                    if (radio.Tag().equals("LoginInfo"))
                    {
                        loginInfo.put(radio.Name(), value);
                    }
                    else if (radio.Tag().equals("Arguments"))
                    {
                        arguments.put(radio.Name(), value);
                    }
                }
                // 如果沒有選單
                else
                {
                    // With no code map, the radio group sends its preset, as the spinner does.
                    if (radio.Tag().equals("LoginInfo"))
                    {
                        loginInfo.put(radio.Name(), radio.Preset());
                    }
                    else if (radio.Tag().equals("Arguments"))
                    {
                        arguments.put(radio.Name(), radio.Preset());
                    }
                }
            }
            else if (view instanceof FuckingPdfRecyclerView)
            {
                FuckingPdfRecyclerView pdfView = (FuckingPdfRecyclerView) view;
                // The array always starts with the literal "pdf" marker, so a list with no files
                // still sends a one-element array.
                SparseArray<Uri> uris = pdfView.getUriS();
                JSONArray objectArray = new JSONArray();
                // 標記為PDF
                objectArray.put("pdf");

                for (int i = 0; i < uris.size(); i++)
                {
                    // Each URI is fetched by key i and encoded with MyTool.uri2base64, using the
                    // list's Must flag.
                    objectArray.put(MyTool.uri2base64(context, uris.get(i), pdfView.Must()));
                }
                if (pdfView.Tag().equals("LoginInfo"))
                {
                    loginInfo.put(pdfView.Name(), objectArray);
                }
                else if (pdfView.Tag().equals("Arguments"))
                {
                    arguments.put(pdfView.Name(), objectArray);
                }
            }
        }

        // Both objects are sent as JSON text under fixed keys, so the result always has exactly
        // these two entries, even when an object is empty.
        hashMap.put("LoginInfo", loginInfo.toString());
        hashMap.put("Arguments", arguments.toString());

        // Dismisses the dialog only if it is still showing, then returns.
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        return hashMap;
    }


    //      檢查輸入值       //
    static boolean checkValue(Context context, ArrayList<View> arrayList)
    {
        // 遍歷整個List
        for (View view : arrayList)
        {
            // 只針對指定類型控制項 檢查
            if (view instanceof FuckingEditText)
            {
                // Returns true as soon as one control fails, after showing a dialog for it. So
                // only the first problem in list order is reported, and false means every control
                // passed.
                FuckingEditText editText = (FuckingEditText) view;
                if (editText.Must())
                {
                    // A required field passes if either the typed text or the preset after
                    // getDefault is non-empty, since getValue sends the preset when the field is
                    // empty.
                    if (TextUtils.isEmpty(editText.getText()) &&
                            TextUtils.isEmpty(MyTool.getDefault(context, editText.Value())))
                    {
                        MyTool.showDialog(context,
                                context.getString(R.string.not_empty, editText.Name()), true, null);
                        return true;
                    }
                }
                if (editText.Zero())
                {
                    try
                    {
                        // Only a value that parses as the integer 0 fails, for example "0" or
                        // "00". Empty text, non-numeric text, or a number outside the int range
                        // throws, is caught, and lets the field pass this check.
                        if (Integer.parseInt(MyTool.getText(editText)) == 0)
                        {
                            MyTool.showDialog(context,
                                    context.getString(R.string.not_zero, editText.Name()), true, null);
                            return true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (view instanceof FuckingImageView)
            {
                FuckingImageView imageView = (FuckingImageView) view;
                // A required image fails only while no file has been set on it.
                if (imageView.Must() && imageView.File() == null)
                {
                    MyTool.showDialog(context,
                            context.getString(R.string.not_pic, imageView.Name()), true, null);
                    return true;
                }
            }
            else if (view instanceof FuckingRecyclerViewH)
            {
                FuckingRecyclerViewH recyclerViewH = (FuckingRecyclerViewH) view;
                SparseArray<File> files = recyclerViewH.getImageS();
                // 必須輸入 和 沒有照片
                if (recyclerViewH.Must() && files.size() == 0)
                {
                    MyTool.showDialog(context,
                            context.getString(R.string.not_pic, recyclerViewH.Name()), true, null);
                    return true;
                }
            }
            else if (view instanceof FuckingRecyclerViewV)
            {
                FuckingRecyclerViewV recyclerViewV = (FuckingRecyclerViewV) view;
                SparseArray<File> files = recyclerViewV.getImageS();
                // 必須輸入 和 沒有照片
                if (recyclerViewV.Must() && files.size() == 0)
                {
                    MyTool.showDialog(context,
                            context.getString(R.string.not_pic, recyclerViewV.Name()), true, null);
                    return true;
                }
            }
            // 下拉式選單
            else if (view instanceof FuckingSpinner)
            {
                FuckingSpinner spinner = (FuckingSpinner) view;
                // Position 0 counts as no choice, so for a required spinner the first entry works
                // as a placeholder. It fails even if that entry is a real code.
                if (spinner.Must() && spinner.getSelectedItemPosition() == 0)
                {
                    MyTool.showDialog(context,
                            context.getString(R.string.not_empty, spinner.Name()), true, null);
                    return true;
                }
            }
            // PDF 清單
            else if (view instanceof FuckingPdfRecyclerView)
            {
                FuckingPdfRecyclerView pdfView = (FuckingPdfRecyclerView) view;
                // A required PDF list fails while it holds no URIs, and its message uses the
                // empty-field text rather than the picture text.
                if (pdfView.Must() && pdfView.getUriS().size() == 0)
                {
                    MyTool.showDialog(context,
                            context.getString(R.string.not_empty, pdfView.Name()), true, null);
                    return true;
                }
            }
            // 單選按鈕群組
            else if (view instanceof HorizontalScrollView)
            {
                // The group is reached through its scroll view, as in getValue.
                FuckingRadio radio = (FuckingRadio) ((HorizontalScrollView) view).getChildAt(0);
                // NO_ID (-1) means no button in the group is checked.
                if (radio.Must() && radio.getCheckedRadioButtonId() == View.NO_ID)
                {
                    MyTool.showDialog(context,
                            context.getString(R.string.not_empty, radio.Name()), true, null);
                    return true;
                }
            }
        }
        // Reached only when no control failed its check.
        return false;
    }



}
