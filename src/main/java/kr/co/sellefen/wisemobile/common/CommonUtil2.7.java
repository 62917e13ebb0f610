package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

@SuppressLint("NewApi")
public class CommonUtil2 {

    private static final String logTag;

    public static byte[] iv;

    private static final int[] sizes;

    private static final int[] drawableIds;

    static Button nextButton;

    @SuppressLint("NewApi")
    public static void populateLayout(Context context, View layout, TemplateData template, ParsedData dataModel,
            View.OnClickListener listener, String imagePath, String resultText, String errorText, boolean dataXmlFlg,
            Activity activity) {
        // Layout gravity 세팅
        ((LinearLayout) layout).setGravity(Gravity.CENTER_HORIZONTAL);

        ArrayList rowDatas = new ArrayList<String>();
        // button
        int buttonCount = template.getButtonCount();
        LinearLayout linLayButton = new LinearLayout(context);
        linLayButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        linLayButton.setOrientation(LinearLayout.VERTICAL);
        linLayButton.setGravity(Gravity.CENTER_HORIZONTAL);

        if (!template.getTemplateType().equals(null) || !template.getTemplateType().equals("")) {
            if (template.getTemplateType().contains("ibktable")) {
                if (dataModel.getRowCount() > 1) {
                    rowDatas = (ArrayList) dataModel.getRows().get(0);
                    dataModel.getRows().remove(0);
                    dataModel.setRowCount(dataModel.getRows().size());
                }
            }
        }

        if (buttonCount > 0) {
            for (int i = 0; i < buttonCount; i++) {
                // 버튼
                Button button = new CustomButton(context);

                int widthSize = DisplayUtil.scaleSize(context, 880);
                int heightSize = DisplayUtil.scaleSize(context, 144);
                LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(widthSize, heightSize, 0);
                ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(linLayoutParam);
                int left = DisplayUtil.scaleSize(context, 0),
                 top = DisplayUtil.scaleSize(context, 0),
                 right = DisplayUtil.scaleSize(context, 0),
                 bottom = DisplayUtil.scaleSize(context, 40);

                if (i == 0) {
                    top = DisplayUtil.scaleSize(context, 26);
                }

                marginParam.setMargins(left, top, right, bottom);
                LinearLayout.LayoutParams linLayoutParam2 = new LinearLayout.LayoutParams(marginParam);
                button.setLayoutParams(linLayoutParam2);

                button.setId(i);
                String normal = template.getButtonNormalImage(i);
                String selected = template.getButtonSelectedImage(i);

                if (isNotEmpty(normal) && isNotEmpty(selected)) {
                    Drawable normalDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), normal, context.getResources());
                    Drawable selectedDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), selected, context.getResources());
                    StateListDrawable listDrawable = createSelectorDrawable(normalDrawalbe, selectedDrawalbe);
                    setViewBackground(button, listDrawable);
                } else if (isNotEmpty(selected)) {
                    Drawable normalDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), selected, context.getResources());
                    normalDrawalbe.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);
                    Drawable pressedDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), selected, context.getResources());
                    StateListDrawable listDrawable = createSelectorDrawable(normalDrawalbe, pressedDrawalbe);
                    setViewBackground(button, listDrawable);
                }
                button.setText(template.getButtonText(i));
                int parseColor = parseColor(template.getButtonTextColor(i));
                button.setTextColor(parseColor);

                if(isNotEmpty(template.getButtonTextSize(i))) {
                    int fontSize = Integer.parseInt(template.getButtonTextSize(i));
                    button.setTextSize(fontSize);
                }
                linLayButton.addView(button);
            }
        }

        LinearLayout linLaySkillLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f);
        params.setMargins(0, DisplayUtil.scaleSize(context, 52), 0, 0);
        linLaySkillLayout.setLayoutParams(params);
        linLaySkillLayout.setOrientation(LinearLayout.VERTICAL);
        linLaySkillLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        String imageWindow = template.getWindowImage();

        if(isNotEmpty(imageWindow)) {
            Drawable drawable =
                    loadDrawableFromFile(imagePath, context.getContentResolver(), imageWindow, context.getResources());
            setViewBackground(linLaySkillLayout, drawable);
        }

        LinearLayout linLaySkillLayout2 = new LinearLayout(context);
        linLaySkillLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        linLaySkillLayout2.setOrientation(LinearLayout.VERTICAL);
        linLaySkillLayout2.setGravity(Gravity.CENTER_HORIZONTAL);

        int roofCount = template.getRoofCount();
        int imageCount = template.getTitleCount();
        if (template.getTemplateType().contains("ibktable")) {
            WiseLog.debug(logTag, "roofCnt is" + String.valueOf(roofCount - 1));
        }

        String wisePortalContentType = template.getContentType();

        int loopCount = roofCount;
        if (template.getTemplateType().contains("variable") || template.getTemplateType().contains("ibktable") ) {
            loopCount = dataModel.getRowCount();
        }

        if (roofCount < imageCount) {
            loopCount = imageCount;
        }

        final String pattern = String.format(".*%s.*", "DATA_XML");

        int dataSize = 0;
        ArrayList<String> currentRow = null;

        for (int i = 0; i < loopCount; i++) {
            WiseLog.debug(logTag, "WMP ROOF COUNT : " + loopCount);
            // 스킬내용
            TextView contentText = new TextView(context);
            Typeface tf = Typeface.MONOSPACE;
            contentText.setTypeface(tf);

            if (imageCount > i) {
                String imageLabel = template.getTitleImage(i);
                String fontColor = template.getTitleText(i);
                isNotEmpty(fontColor);

                int height = DisplayUtil.scaleSize(context, 130);
                LinearLayout.LayoutParams lineOneParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height, 0);
                if (template.getTemplateType().equals("ibktable")) {
                    lineOneParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            height, 0);
                }
                ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(lineOneParam);

                int left = DisplayUtil.scaleSize(context, 0),
                        top = DisplayUtil.scaleSize(context, 39),
                        right = DisplayUtil.scaleSize(context, 0),
                        bottom = DisplayUtil.scaleSize(context, 0);

                marginParam.setMargins(left, top, right, bottom);

                if(isNotEmpty(imageLabel)) {
                    Drawable drawable =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), imageLabel, context.getResources());
                    setViewBackground(contentText, drawable);
                }
                contentText.setLayoutParams(new LinearLayout.LayoutParams(marginParam));

                contentText.setGravity(Gravity.CENTER);
                fontColor = fontColor.replaceAll("\\\\n", "<br>");
                String spannableString = identity("<br>" + fontColor + "<br><br>");
                contentText.setText(Html.fromHtml(spannableString), TextView.BufferType.SPANNABLE);
                if(template.getTemplateType().equals("ibktable")) {
                    contentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    fontColor = fontColor.replace("DATA_XML", " " + rowDatas.get(0));
                    contentText.setText(fontColor);
                    int padding = 20;
                    contentText.setPadding(0, 0, padding, 0);
                }
                contentText.setTextColor(parseColor(template.getTitleTextColor(i)));

                if (isNotEmpty(template.getTitleTextSize(i))) {
                    int fontSize = Integer.parseInt(template.getTitleTextSize(i));
                    contentText.setTextSize(fontSize);
                }
            }

            String content1 = "";
            String content2 = "";

            if (template.getTemplateType().contains("variable")) {
                content1 = template.getContent1(0);
                content2 = template.getContent2(0);
            } else if (template.getTemplateType().contains("ibktable")) {
                if(!template.getContent1(0).equals("")) {
                    content1 = template.getContent1(0);
                }
                if(!template.getContent2(0).equals("")) {
                    content2 = template.getContent2(0);
                }
            } else {
                content1 = template.getContent1(i);
                content2 = template.getContent2(i);
            }

            WiseLog.debug(logTag, "content1 is" + content1);
            WiseLog.debug(logTag, "content2 is" + content2);

            String[] wordArr;
            String[] splitted;
            String[] contentArr1;
            String[] contentArr2;

            ArrayList<String> wordList;
            ArrayList<String> contentArr = new ArrayList<>();

            if (dataXmlFlg && dataModel != null) {
                WiseLog.debug(logTag, "dataXmlFlg && dataModel != null");
                if (dataSize >= dataModel.getRowCount()) {
                    break;
                }
                currentRow = (ArrayList<String>) dataModel.getRows().get(dataSize);
                dataSize++;

                // content1, content2 가 모두 DATA_XML 인 경우.
                if (toUpperOrEmpty(content1).matches(pattern) && toUpperOrEmpty(content2).matches(pattern)) {
                    WiseLog.debug(logTag, "all data is DATA_XML");
                    int len = dataModel.getColumnCount(i);
                    contentArr1 = new String[len];
                    contentArr2 = new String[len];
                    for (int j = 0; j < len; j++) {
                        String item = currentRow.get(j);
                        String[] keyVal = item.split(";", -1);
                        contentArr1[j] = keyVal[0];
                        if (keyVal.length > 1) {
                            contentArr2[j] = keyVal[1];
                        } else {
                            contentArr2[j] = "";
                        }
                    }
                    wordList = new ArrayList<>(Arrays.asList(contentArr1));

                } else {
                    WiseLog.debug(logTag, "all data is not DATA_XML");
                    // case 1. content1 이 DATA_XML 인 경우.
                    boolean flg = toUpperOrEmpty(content1).matches(pattern);
                    if (flg) {
                        contentArr1 = currentRow.toArray(new String[currentRow.size()]);
                        wordList = new ArrayList<>(Arrays.asList(contentArr1));
                        WiseLog.debug(logTag, "content1 matches" + contentArr1.toString());
                    } else {
                        boolean flg1 = content1.contains("\\^");

                        if (flg1) {
                            content1 = content1.replace("\\^", "`");
                        }

                        contentArr1 = content1.split("`",-1);
                        wordList = new ArrayList<>(Arrays.asList(contentArr1));
                        WiseLog.debug(logTag, "content1 not matches" + contentArr1.toString());
                    }

                    // case 2. content2 가 DATA_XML 인 경우.
                    boolean flg2 = toUpperOrEmpty(content2).matches(pattern);
                    if (flg2) {
                        if (template.getTemplateType().equals("ibktable")) {
                            contentArr2 = currentRow.toArray(new String[currentRow.size()]);
                            contentArr2 = contentArr2[0].split("`", -1);
                            WiseLog.debug(logTag, "content2 not matches!!!" );
                        }
                    } else {
                        contentArr2 = content2.split("`", -1);
                        contentArr = new ArrayList<>(Arrays.asList(contentArr2));
                        WiseLog.debug(logTag, "content2 not matches!" + content2);
                    }
                }
            } else {
                boolean flg = toUpperOrEmpty(content1).matches(pattern);
                if (flg) {
                    content1 = content1.replaceAll("DATA_XML", "");
                }

                contentArr1 = content1.split("`", -1);
                wordList = new ArrayList<>(Arrays.asList(contentArr1));

                boolean isResultText = toUpperOrEmpty(content2).equals("RESULT_TEXT");
                if (isResultText) {
                    contentArr2 = splitFields(resultText, errorText);
                    if (contentArr2 == null) {
                        contentArr2 = new String[contentArr1.length];
                    }
                } else {
                    flg = toUpperOrEmpty(content2).matches(pattern);
                    if (flg) {
                        content2 = content2.replaceAll("DATA_XML", "");
                    }

                    contentArr2 = content2.split("`", -1);
                    contentArr = new ArrayList<>(Arrays.asList(contentArr2));
                }
            }

            boolean flg1 = content1.contains("\\^");
            if (flg1) {
                content1 = content1.replace("\\^", "`");
                wordArr = content1.split("`", -1);
                wordList = new ArrayList<>(Arrays.asList(wordArr));
            } else {
                flg1 = content1.contains("`");
                if (flg1) {
                    wordArr = content1.split("`", -1);
                    wordList = new ArrayList<>(Arrays.asList(wordArr));
                } else {
                    flg1 = content1.contains("DATA_XML");
                    if (flg1) {
                        wordList = new ArrayList<>();
                    }
                }
            }

            boolean flg2 = content2.contains("\\^");
            if (flg2) {
                content2 = content2.replace("\\^", "`");
                String[] caretArr = content2.split("`", -1);
                contentArr = new ArrayList<>(Arrays.asList(caretArr));
            } else {
                flg2 = content2.contains("`");
                if (flg2) {
                    String[] backTickArr = content2.split("`", -1);
                    contentArr = new ArrayList<>(Arrays.asList(backTickArr));
                } else {
                    flg2 = content1.contains("DATA_XML");
                    if (flg2) {
                        contentArr = new ArrayList<>();
                    }
                }
            }

            boolean isBMmark = false;
            if (content1.contains("(B)(M)")) {
                isBMmark = true;
            } else {
                isBMmark = false;
            }

            // (T) 표시 항목을 맨 위로 이동
            int topTag = indexOfTypeMarker(wordList);
            if ((topTag != -1)) {
                for (int j = topTag; j >= 0; j--) {
                    if (j == 0) {
                        System.out.println("topTag == 0");
                        wordList.set(j, wordList.get(j).replace("(T)", ""));
                        break;
                    } else {
                        Collections.swap(wordList, j, j - 1);
                    }
                }
            }

            // (B) 표시 항목을 맨 아래로 이동
            int bTag = findBMarkerIndex(wordList);
            if (bTag != -1) {
                for (int j = bTag; j < wordList.size(); j++) {
                    if (j + 1 == wordList.size()) {
                        wordList.set(j, wordList.get(j).replace("(B)", ""));
                        break;
                    } else {
                        Collections.swap(wordList, j, j + 1);
                    }
                }
            }
            WiseLog.printList(wordList);
            WiseLog.printList(contentArr);

            if (currentRow != null) {
                for (int j = 0; j < currentRow.size(); j++) {
                    splitted = currentRow.get(j).split(";");
                    if (splitted.length > 1) {
                        wordList.add(j, splitted[0]);
                        contentArr.add(splitted[1]);
                    } else if (splitted.length == 1) {
                        if (currentRow.get(j).contains(";") && splitted.length == 1) {
                            wordList.add(splitted[0].replace(";", ""));
                            contentArr.add("");
                        } else if (splitted[0].contains("(M)")) {
                            wordList.add(j, splitted[0]);
                            contentArr.add(j, "");
                        } else {
                            contentArr.add(splitted[0]);
                        }
                    }

                }
            }

            if (isBMmark) {
                contentArr.add("");
            }

            final String[] content1Arr = wordList.toArray(new String[wordList.size()]);
            final String[] content2Arr = contentArr.toArray(new String[contentArr.size()]);

            int contentLen = content1Arr.length;
            boolean col2IsLonger = false;
            if (content2Arr.length > contentLen) {
                contentLen = content2Arr.length;
                col2IsLonger = true;
            }

            WebView wv = new WebView(context.getApplicationContext());

            LinearLayout.LayoutParams linlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0);

            ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(linlayoutParam);
            int left = DisplayUtil.scaleSize(context, 0),
                    top = DisplayUtil.scaleSize(context, 0),
                    right = DisplayUtil.scaleSize(context, 0);

            if (template.getTemplateType().contains("variable") || template.getTemplateType().contains("ibktable") ) {
                loopCount = dataModel.getRowCount();
            } else {
                loopCount = roofCount;
            }

            int tableTopPadding = 0;
            int tableBottomPadding = 0;

            if (template.getTemplateType().contains("variable")) {
                try {
                    tableBottomPadding = Integer.parseInt(template.getTableBottomMargin());
                    tableTopPadding = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tableTopPadding = 0;
                    tableBottomPadding = 0;
                }
            } else if (template.getTemplateType().contains("ibktable")) {
                try {
                    tableBottomPadding = Integer.parseInt(template.getTableBottomMargin());
                    tableTopPadding = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tableTopPadding = 0;
                    tableBottomPadding = 0;
                }
            } else {
                tableBottomPadding = DisplayUtil.scaleSize(context, 0);
                tableTopPadding = top;
            }

            marginParam.setMargins(left, tableTopPadding, right, tableBottomPadding);
            wv.setLayoutParams(new LinearLayout.LayoutParams(marginParam));

            final StringBuffer html = new StringBuffer();
            html.append("<html><head>");
            html.append("<style>");
            html.append("table.type01 {border-collapse: collapse;border-top: 2px solid #2e3133;border-bottom: 1px solid #4c433c;line-height: 1.5; width:100%; table-layout:fixed;font-size:10px; font-family: 'Roboto','애플고딕','AppleGothic',sans-serif; letter-spacing: 0.5pt;}");
            html.append("table.type01 td{word-wrap:break-word}");
            html.append("table.type01 tr{border-bottom: 1px solid #d6d5d3;}");
            html.append("table.type01 tbody th {padding:10px;font-weight: bold;text-align:left;background: #ffffff;width:40%; height:35px;}");
            html.append("table.type01 td {padding:10px;text-align:left;width:60%; height:35px;}");
            html.append("table.type01 td.num {font-family:'Roboto',sans-serif; font-size:17px; color:#111111; font-weight:normal;}");
            html.append("table.type01 td.x{padding:10px;width:100%;text-align:left;width:40%; height:35px;}");
            html.append("td:nth-child(1) { color:#fc4d02; }");
            html.append("td:nth-child(2) { color:#333333; } ");
            html.append("</style>");
            html.append("</head>");
            html.append("<body>");
            html.append("<table class='type01'");
            html.append(">");
            html.append("<colgroup>");
            html.append("<col style='width:40%;'>");
            html.append("<col style='width:60%;'>");
            html.append("</colgroup>");
            String col1TextColor = "";
            String col2TextColor = "";
            if (template.getTemplateType().contains("variable")) {
                col1TextColor = template.getColumn1TextColor(0);
                col2TextColor = template.getColumn2TextColor(0);
            }  else if (template.getTemplateType().contains("ibktable")) {
                col1TextColor = template.getColumn1TextColor(0);
                col2TextColor = template.getColumn2TextColor(0);
            } else {
                col1TextColor = template.getColumn1TextColor(i);
                col2TextColor = template.getColumn2TextColor(i);
            }

            if (isNullOrEmpty(col1TextColor)) {
                col1TextColor = "#333333";
            }

            if (isNullOrEmpty(col2TextColor)) {
                col2TextColor = "#333333";
            }

            for (int j = 0; j < contentLen; j++) {
                html.append("<tr>");
                float density = context.getResources().getDisplayMetrics().density;
                int padding2;

                if (!wisePortalContentType.equals("posttable")) {
                    padding2 = DisplayUtil.scaleHeight(context, 70);
                } else {
                    padding2 = DisplayUtil.scaleHeight(context, 30);
                }

                padding2 = scaleForDensity(context, padding2);
                if (content1Arr[j].contains("\\n")) {
                    String addToWord = content1Arr[j].replace("\\n", "<br>");
                    content1Arr[j] = addToWord;
                    WiseLog.debug(logTag, "\\n is " + addToWord);
                }

                if (wisePortalContentType.equals("posttable")) {
                    // content1
                    if (content1Arr[j].contains("(M)")) {
                        html.append("<td class='x' width='40%' height='" + padding2 + "' colspan='2'>");
                    } else {
                        html.append("<th width='40%' height='" + padding2 + "'>");
                    }

                } else {
                    // content1
                    WiseLog.info(logTag, "col1[" + j + "] : " + content1Arr[j]);
                    if (content1Arr[j].contains("(M)")) {
                        html.append("<td class='x' width='30%' height='" + padding2 + "' colspan='2'>");
                    } else {
                        html.append("<th width='30%' height='" + padding2 + "'>");
                    }
                }
                // content1
                String view_str = "";
                if (j == 0 || j % 2 == 0) {
                    if (wisePortalContentType.equals("posttable")) {
                        if (template.getFontSize().equals("22")) {
                            html.append("<font color='" + col1TextColor + "' size=1>");
                        } else {
                            html.append("<font color='" + col1TextColor + "' size=1>");
                        }
                    } else {
                        if (!template.getFontSize().equals("22")) {
                            html.append("<font color='" + col1TextColor + "' size=" + logScreenDensity(activity) + ">");
                        } else {
                            html.append("<font color='" + col1TextColor + "' size=" + (logScreenDensity(activity) - 1) + ">");
                        }
                    }
                } else {
                    if (wisePortalContentType.equals("posttable")) {
                        if (template.getFontSize().equals("22")) {
                            html.append("<font color='" + col2TextColor + "' size=" + 1 + ">");
                        } else {
                            html.append("<font color='" + col2TextColor + "' size=1>");
                        }
                    } else {
                        if (!template.getFontSize().equals("22")) {
                            html.append("<font color='" + col2TextColor + "' size=" + logScreenDensity(activity) + ">");
                        } else {
                            html.append("<font color='" + col2TextColor + "' size=" + (logScreenDensity(activity) - 1) + ">");
                        }
                    }
                }

                if (col2IsLonger) {
                    if (j + 1 > content1Arr.length) {
                        view_str = "";
                        html.append(view_str);
                    } else {
                        if (content1Arr[j].contains("(M)")) {
                            view_str = content1Arr[j].replaceAll("\\(M\\)", "") + " " + content2Arr[j];
                        } else {
                            view_str = content1Arr[j];
                        }
                        if (content1Arr[j].contains("\\n")) {
                            view_str = content1Arr[j].replaceAll("\\n", "<br>");
                        }
                        html.append(view_str);
                    }
                } else {
                    view_str = content1Arr[j].replaceAll("\\(M\\)", "");
                    WiseLog.debug(logTag, "view_str is " + view_str);
                    if (content1Arr[j].contains("\\n")) {
                        WiseLog.debug(logTag, view_str);
                        view_str = content1Arr[j].replaceAll("\\n", "<br>");
                    }
                    WiseLog.info(logTag, "222mmm " + content1Arr[j]);
                    WiseLog.info(logTag, "222mmmsss " + view_str);
                    if (content1Arr[j].contains("(M)")) {
                        if (j < content2Arr.length) {
                            view_str = content1Arr[j].replaceAll("\\(M\\)", "") + " " + content2Arr[j];
                        }
                    } else {
                        WiseLog.info(logTag, "111mmm");
                        view_str = content1Arr[j];
                    }

                    // (price)920000 => 920,000원 으로 출력되어야한다.
                    if (view_str.startsWith("(price)")) {
                        String[] spl = view_str.split("\\(price\\)");
                        int price = Integer.parseInt(spl[1].replaceAll("원", ""));
                        String price2 = String.format("%,d", price);
                        view_str = "<b><font size='3'>" + price2 + "원</font></b>";
                    } else {
                        if (view_str.startsWith("(bold")) {
                            String[] str = view_str.split("\\(bold\\)");
                            view_str = "<b><font size='3'>" + str[1] + "</font></b>";
                            if (view_str.contains("\\n")) {
                                view_str = view_str.replaceAll("\\n", "<br>");
                            }
                        }
                    }

                    html.append(view_str);

                }
                html.append("</font>");

                if (!content1Arr[j].contains("(M)")) {
                    html.append("</th>");

                    if (wisePortalContentType.equals("posttable")) {
                        html.append("<td width='60%' height='" + padding2 + "'>");
                    } else {
                        html.append("<td width='70%' height='" + padding2 + "'>");
                    }

                    if (j == 0 || j % 2 == 0) {
                        if (wisePortalContentType.equals("posttable")) {
                            if (template.getFontSize().equals("22")) {
                                html.append("<font color='" + col1TextColor + "' size=" + 1 + ">");
                            } else {
                                html.append("<font color='" + col1TextColor + "' size=" + 1 + ">");
                            }
                        } else {
                            if (template.getFontSize().equals("22")) {
                                html.append("<font color='" + col1TextColor + "' size=" + (logScreenDensity(activity) - 1) + ">");
                            } else {
                                html.append("<font color='" + col1TextColor + "' size=" + logScreenDensity(activity) + ">");
                            }
                        }
                    } else {
                        if (wisePortalContentType.equals("posttable")) {
                            if (template.getFontSize().equals("22")) {
                                html.append("<font color='" + col2TextColor + "' size=" + 1 + ">");
                            } else {
                                html.append("<font color='" + col2TextColor + "' size=" + 1 + ">");
                            }
                        } else {
                            if (template.getFontSize().equals("22")) {
                                html.append("<font color='" + col2TextColor + "' size=" + (logScreenDensity(activity)-1) + ">");
                            } else {
                                html.append("<font color='" + col2TextColor + "' size=" + logScreenDensity(activity) + ">");
                            }
                        }
                    }

                    String view_str2 = "";
                    if (j < content2Arr.length) {
                        view_str2 = content2Arr[j];
                    }

                    if (view_str2.startsWith("http:") || view_str2.startsWith("https:")) {
                        String result2 = "상세보기";
                        view_str2 = String.format("<a href='%s'>%s</a>", view_str2, result2);
                    }

                    if (!col2IsLonger) {
                        if ((j + 1) > content2Arr.length) {
                            view_str = "";
                            html.append(view_str);
                        } else {
                            if (view_str2.startsWith("(price)")) {
                                String[] str = view_str2.split("\\(price\\)");
                                int price = Integer.parseInt(str[1].replaceAll("원", "").trim());
                                String price2 = String.format("%,d", price);
                                view_str2 = price2 + "원";
                            } else if (view_str2.startsWith("(priceB") ) {
                                String[] str = view_str2.split("\\(priceB\\)");
                                int price = Integer.parseInt(str[1].replaceAll("원", ""));
                                String price2 = String.format("%,d", price);
                                view_str2 = "<b><font size='3'>" + price2 + "원</font></b>";
                            }
                            html.append(view_str2);

                        }

                    } else {
                        html.append(view_str2);
                    }
                    html.append("</font>");

                }

                html.append("</td>");
                html.append("</tr>");
            }
            html.append("</table>");
            html.append("</body></html>");

            WiseLog.debug(logTag, "===============HTML START==================");
            WiseLog.debug(logTag, html.toString());
            WiseLog.debug(logTag, "===============HTML END  ==================");

            wv.clearCache(true);
            wv.clearHistory();
            wv.getSettings().setDefaultTextEncodingName("UTF-8");
            wv.loadDataWithBaseURL("about:blank", html.toString(), "text/html", "UTF-8", "");
            wv.invalidate();
            wv.setVerticalScrollBarEnabled(false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            wv.setFocusable(false);
            wv.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Intent i = null;
                        if (url.startsWith("mailto:") || url.startsWith("geo:")
                                || url.startsWith("tel:")) {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        } else if (url.startsWith("http:") || url.startsWith("https:")) {
                            i = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            i.setData(uri);
                        } else {
                            return true;
                        }
                        context.startActivity(i);
                    } catch (RuntimeException ex) {
                    }
                    return true;
                }
            });

            if (imageCount > i) {
                linLaySkillLayout2.addView(contentText);
            }
            linLaySkillLayout2.addView(wv);
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ScrollView mainScrollView = (ScrollView) vi.inflate(getResourceId(context.getPackageName(), "layout", "activity_scrollview"), null);

        mainScrollView.setScrollbarFadingEnabled(false);
        mainScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mainScrollView.addView(linLaySkillLayout2);

        linLaySkillLayout.addView(mainScrollView);

        ((LinearLayout) layout).addView(linLaySkillLayout);
        ((LinearLayout) layout).addView(linLayButton);

        setButtonClickListeners(linLayButton, listener);
    }

}
