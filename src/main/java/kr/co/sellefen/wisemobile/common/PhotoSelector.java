/*
 * Builds a photo-slot screen: a scrollable grid of image views laid out two per row, one per page
 * of the template data, with a vertical stack of styled buttons beneath it. Tapping an image view
 * makes it the selected slot and opens a dialog offering capture, gallery pick or, for a filled
 * slot, delete. Capture and gallery start activities for a result, and the host must pass that
 * result to handleActivityResult, which decodes, scales and shows the image in the selected slot.
 * Slot paths are kept in photoPaths indexed by view id; each change is joined with '#' and
 * reported to the listener with code 1, while a pending camera file path is reported with code 0.
 * buildLayout must run first, because it sets the context, activity, template data and path array
 * that the other methods use.
 */
package kr.co.sellefen.wisemobile.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

public class PhotoSelector {

    /**
     * Set by buildLayout. The dialog, the toasts and the content resolver lookups all use it, so a
     * tap handled before buildLayout has run would fail.
     */
    private Context context = null;
    /**
     * The same object as context, cast to Activity, so buildLayout throws ClassCastException for
     * any other context. It starts the capture and gallery activities and is finished after a
     * failed capture.
     */
    private Activity activity = null;
    /**
     * Page titles give the file under rootPath that is shown, or reloaded on delete, for each
     * slot. Entry fields style the buttons.
     */
    private TemplateData photoInfo = null;
    /**
     * Inserted into generated file names as photo_<name>_<yyyyMMddHHmmss>.jpg.
     */
    private String photoName = null;
    private String rootPath = null;
    /**
     * One entry per page, indexed by image view id. Null or empty entries are skipped when the
     * list is joined.
     */
    private String[] photoPaths = null;
    /**
     * Set on every image tap and used as the target of the next activity result. It stays set
     * until another image is tapped.
     */
    private ImageView selectedImageView = null;

    /**
     * Tag values on image views. Only filledTag adds the delete item to the dialog.
     */
    private final String emptyTag = "0";
    private final String filledTag = "1";
    private String cameraFileName = null;
    /**
     * Slot size in pixels, computed by buildLayout. Every incoming image is scaled to exactly this
     * size.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;


    /**
     * Receives path strings: code 0 for the camera's target file and code 1 for the joined list of
     * slot paths.
     */
    private PageLoadListener photoListener = null;

    /**
     * 생성자
     */
    public PhotoSelector(PageLoadListener listener) {
        photoListener = listener;
    }

    /**
     * 이미지 파일 경로들을 '#'로 연결한 문자열을 만들어 리스너에 전달한다.
     */
    private void updatePhotoPaths() {
        // Joins the non-empty slots in index order. For example, ["a", "", "c"] gives "a#c". A '#'
        // is added only when the buffer already holds text, so empty leading slots never produce a
        // leading separator. If every slot is empty, the listener gets an empty string.
        int paths_length = photoPaths.length;
        StringBuffer photoInfos = new StringBuffer();
        for (int i = 0; i < paths_length; ++i) {
            String path = photoPaths[i];
            if (CommonUtil2.isNotEmpty(path)) {
                if (CommonUtil2.isNotEmpty(photoInfos.toString()) && i != 0 && i < paths_length) {
                    photoInfos.append("#");
                }
                photoInfos.append(path);
            }
        }
        String fileName = photoInfos.toString();

        photoListener.onPageLoaded(fileName, 1);
        WiseLog.logDebug("wisemobile [ Templat25 ] class", "#totalFileName() => Total photo Paths : " + photoInfos.toString());
    }

    /**
     * 이미지뷰 클릭 리스너
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {

        // Positions in menuItems, matched against the dialog's 'which' argument. Position 2 exists
        // only when the tapped slot is filled.
        final int codeCapture = 0;
        final int codeGallery = 1;
        final int codeDelete = 2;
        String[] menuItems = {"촬영하기", "불러오기"};

        @Override
        public void onClick(View view) {

            if(view instanceof ImageView){
                selectedImageView = (ImageView) view;
                final int imageViewId = selectedImageView.getId();
                // Every image view built by buildLayout gets a tag, so the tag is non-null for
                // those views.
                String tagValue = selectedImageView.getTag().toString();
                if (tagValue.equals(filledTag)) {
                    menuItems = new String[]{"촬영하기", "불러오기", "삭제하기"};
                } else {
                    menuItems = new String[]{"촬영하기", "불러오기"};
                }

                new AlertDialog.Builder(context)
                        .setTitle("사진")
                        .setItems(menuItems,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Holds the exception from the capture or delete branch. Every
                                // successful branch returns before the shared logging at the end.
                                Exception e = null;
                                if (which == codeCapture) {
                                    WiseLog.logDebug("wisemobile [ Templat25 ] class", "onClick() => CAPTURE_CODE");
                                    try {
                                        // Checks that the camera class is present before any file
                                        // is named or the listener is told anything. If it is
                                        // absent, the error is logged and the dialog simply
                                        // closes.
                                        context.getClassLoader().loadClass("kr.co.sellefen.wiseportal.library.camera.WiseCamera");
                                    } catch (ClassNotFoundException e1) {
                                        WiseLog.logError("wisemobile [ Templat25 ] class", "WiseCamera class not found");
                                        WiseLog.logStackTrace("wisemobile [ Templat25 ] class" ,e1);
                                        return;
                                    }

                                    try {
                                        // For example, name "A" gives photo_A_ followed by a
                                        // 14-digit timestamp and .jpg. Two captures in the same
                                        // second get the same name.
                                        cameraFileName = String.format("photo_%s_%s%s",
                                                photoName,
                                                CommonUtil2.formatNow("yyyyMMddHHmmss"),
                                                ".jpg");
                                        String tempDir = CommonUtil2.getStoragePath("temp");
                                        File dir = new File(tempDir);
                                        if(!dir.exists()) {
                                            dir.mkdirs();
                                        }

                                        File photo = new File(tempDir, cameraFileName);

                                        // 카메라가 저장할 파일의 uri
                                        Uri uri = Uri.fromFile(photo);

                                        // The listener gets the target file path with code 0
                                        // before the camera activity starts.
                                        photoListener.onPageLoaded(photo.getAbsolutePath(), 0);

                                        Intent intent = new Intent();

                                        // The action string is the app's package name plus
                                        // ".CAMERA". The output Uri travels under the extra key
                                        // OUT_PUT, and the result returns with request code 65503.
                                        intent.setAction(context.getPackageName() + ".CAMERA");

                                        intent.putExtra("OUT_PUT", uri);
                                        activity.startActivityForResult(intent, 65503);
                                        return;
                                    } catch (Exception e2) {
                                        e = e2;
                                    }
                                } else if (which == codeGallery) {
                                    WiseLog.logDebug("wisemobile [ Templat25 ] class", "onClick() => GALLERY_CODE");
                                    // The picked image returns to handleActivityResult with
                                    // request code 254.
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                                    intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    activity.startActivityForResult(intent, 254);
                                    return;
                                } else if (which == codeDelete) {
                                    WiseLog.logDebug("wisemobile [ Templat25 ] class", "onClick() => DELLETE_CODE");
                                    // The slot is marked empty, its path cleared and the listener
                                    // updated before any file lookup. The slot counts as empty
                                    // even if the stored file is missing.
                                    selectedImageView.setTag(emptyTag);
                                    String rowName =  photoInfo.getPageTitle(imageViewId);
                                    photoPaths[imageViewId] = "";
                                    updatePhotoPaths();
                                    // Reloads the page's stored file under rootPath, the same file
                                    // buildLayout shows. If that file is absent, the previous
                                    // bitmap stays visible although the slot is now empty.
                                    String imagePath = CommonUtil2.buildResourcePath(rootPath, rowName);

                                    File deleteFile = new File(imagePath);
                                    if (!deleteFile.exists()) {
                                        return;
                                    }
                                    Uri pathUri = Uri.fromFile(deleteFile);
                                    try {
                                        Bitmap image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), pathUri);
                                        selectedImageView.setImageBitmap(image);
                                        return;
                                    } catch (Exception e12) {
                                        e = e12;
                                    }
                                } else {
                                    return;
                                }

                                // Reached only when the capture setup or the delete reload threw.
                                e.printStackTrace();
                                WiseLog.logStackTrace("wisemobile [ Templat25 ] class" ,e);
                            }
                        }).show();
            }

        }

    };

    /**
     * Fills mainLayout with the image scroll area first and the button stack second. The caller's
     * clickListener goes to the buttons, and the image views get the internal dialog listener.
     */
    public void buildLayout(Context context, LinearLayout mainLayout, String rootPath, String name
            , View.OnClickListener clickListener, TemplateData photoInfo){
        this.context = context;
        this.activity= (Activity) context;
        this.photoInfo = photoInfo;
        this.photoName = name;
        this.rootPath = rootPath;

        // The area totals 470dp, and the images get what remains after the buttons. In dp, two
        // buttons give 470 - 2*61 - 13 = 335 for the scroll viewport. The inner layout is then 335
        // - 13 - 6 = 316, so each slot is 316/2 = 158 tall and 293/2 = 146 wide, using integer
        // division.
        final int viewHeight = DisplayUtil.dpToPx(context, 470);
        int countItems = photoInfo.getFieldCount();
        int buttonHeight = DisplayUtil.dpToPx(context,61);

        // 부분 영역 버튼 생성
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        buttonLayout.setOrientation(LinearLayout.VERTICAL);

        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Builds one button per field. Its id is the field index, so the caller's listener can
        // tell the buttons apart.
        for (int i = 0; i < countItems; i++) {
            Drawable drawableMask2;
            Drawable drawableMask = null;
            Drawable bgColor = null;

            Button button = new CustomButton(context);
            int widthSize = DisplayUtil.dpToPx(context, 293);
            int heightSize = DisplayUtil.dpToPx(context, 47);

            LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    widthSize,heightSize, 0);
            ViewGroup.MarginLayoutParams spacing = new ViewGroup.MarginLayoutParams(params);
            int marginLeft = DisplayUtil.dpToPx(context, 0);
            int marginTOp = DisplayUtil.dpToPx(context, 0);
            int marginRight = DisplayUtil.dpToPx(context, 0);
            int marginBottom = DisplayUtil.dpToPx(context, 15);
            // Only the first button gets a 13dp top margin. Every button gets a 15dp bottom
            // margin.
            if (i==0) marginTOp = DisplayUtil.dpToPx(context, 13);
            spacing.setMargins(marginLeft,marginTOp,marginRight,marginBottom);

            button.setLayoutParams(new LinearLayout.LayoutParams(spacing));
            button.setId(i);
            String color = photoInfo.getEntryDescription(i);
            String bgColor2 = photoInfo.getEntrySubtitle(i);
            // When both description and subtitle are set, the two drawables loaded from files form
            // a selector. When only the subtitle is set, it is loaded twice and one copy is
            // color-multiplied as the pressed look. When neither is set, the button keeps its
            // default background.
            if (CommonUtil2.isNotEmpty(color)
                    && CommonUtil2.isNotEmpty(bgColor2)) {
                drawableMask = CommonUtil2
                        .loadDrawableFromFile(rootPath,
                                context.getContentResolver(), color,
                                context.getResources());
                bgColor = CommonUtil2.loadDrawableFromFile(rootPath,
                        context.getContentResolver(), bgColor2,
                        context.getResources());

                Drawable element = CommonUtil2.createSelectorDrawable(
                        drawableMask, bgColor);

                CommonUtil2.setViewBackground(button, element);
            } else if (CommonUtil2.isNotEmpty(bgColor2)) {
                drawableMask2 = CommonUtil2.loadDrawableFromFile(rootPath,
                        context.getContentResolver(), bgColor2,
                        context.getResources());
                drawableMask2.setColorFilter(-6974059, PorterDuff.Mode.MULTIPLY);
                bgColor = CommonUtil2.loadDrawableFromFile(rootPath,
                        context.getContentResolver(), bgColor2,
                        context.getResources());
                // Lollipop and later use a ripple over the unfiltered copy. Older versions use a
                // selector instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CommonUtil2.setViewBackground(button,
                            CommonUtil2.getRippleDrawable(bgColor,
                                    drawableMask2));
                } else {
                    CommonUtil2.setViewBackground(button,
                            CommonUtil2.createSelectorDrawable(drawableMask2,
                                    bgColor));
                }
            }

            // Text, text color and an optional size come from entry fields. The size must parse as
            // an integer, or parseInt throws NumberFormatException.
            button.setText(photoInfo.getEntryThumbnail(i));
            button.setTextColor(CommonUtil2.parseColor(photoInfo.getEntryImage(i)));
            if (CommonUtil2.isNotEmpty(photoInfo.getEntryLink(i))) {
                button.setTextSize(Integer.parseInt(photoInfo.getEntryLink(i)));
            }
            buttonLayout.addView(button);

        }


        // 이미지 버튼 생성
        int imageHeight = viewHeight - buttonHeight*countItems
                - DisplayUtil.dpToPx(context,13);  // 버튼의 margin

        int scrollHeight = imageHeight - DisplayUtil.dpToPx(context, 13) - DisplayUtil.dpToPx(context,6);
        LinearLayout imageButtonLayout = new LinearLayout(context);
        imageButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                scrollHeight,
                0));
        imageButtonLayout.setOrientation(LinearLayout.VERTICAL);
        imageButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int pagenationCount = photoInfo.getPageCount();
        // Created full of nulls. Images restored from disk below are not entered here and keep
        // emptyTag, so only slots filled during this session are reported or offer delete.
        photoPaths = new String[pagenationCount];
        Bitmap image;


        imageWidth = DisplayUtil.dpToPx(context, 293) / 2;
        this.imageHeight = scrollHeight/2;

        int btnId = 0;
        // 한 줄에 이미지 두 개씩 배치
        for (int i = 0; i < (pagenationCount + 1) / 2; i++) {
            //이미지 넣기위한 레이아웃
            LinearLayout imageRowLayout = new LinearLayout(context);
            imageRowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0));
            imageRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            imageRowLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            for (int j = 0; j < 2 && btnId < pagenationCount; j++) {
                ImageView imageButton = new ImageView(context);

                LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        imageWidth,
                        this.imageHeight,
                        0);
                ViewGroup.MarginLayoutParams spacing = new ViewGroup.MarginLayoutParams(params);
                int marginLeft = DisplayUtil.dpToPx(context, 0);

                int marginTOp = DisplayUtil.dpToPx(context, 13);
                int marginRight = 0;
                int marginBottom = DisplayUtil.dpToPx(context, 0);

                // The first row gets a 13dp top margin and later rows get 4dp. The left image in
                // each row gets a 4dp right margin as the gap between images.
                if (i != 0) {marginTOp = DisplayUtil.dpToPx(context, 4);}
                if (j == 0) {marginRight = DisplayUtil.dpToPx(context, 4) ;}
                spacing.setMargins(marginLeft,marginTOp,marginRight,marginBottom);
                imageButton.setLayoutParams(new LinearLayout.LayoutParams(spacing));
                imageButton.setAdjustViewBounds(true);
                imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
                // The id equals the page index. The click and result handlers use it to index
                // photoPaths and the page titles.
                imageButton.setId(btnId);
                imageButton.setTag(emptyTag);
                String rowName = photoInfo.getPageTitle(btnId);
                final String pathName = CommonUtil2.buildResourcePath(rootPath, rowName);

                final File imagePath = new File(pathName);
                // An existing file is shown as decoded through MediaStore, without scaling to the
                // slot. Read failures are only printed.
                if (imagePath.exists()) {
                    Uri pathUri = Uri.fromFile(new File(pathName));
                    try {
                        image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), pathUri);
                        imageButton.setImageBitmap(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                imageRowLayout.addView(imageButton);
                btnId += 1;
            }
            imageButtonLayout.addView(imageRowLayout);
        }

        // The viewport uses the local imageHeight, which is taller than the inner layout's fixed
        // scrollHeight.
        ScrollView scroll = new ScrollView(context);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                imageHeight,
                0));

        scroll.addView(imageButtonLayout);
        mainLayout.addView(scroll);
        mainLayout.addView(buttonLayout);

        //Click 이벤트 부여
        setClickListeners(imageButtonLayout);
        CommonUtil2.setButtonClickListeners(buttonLayout, clickListener);

    }



    /**
     * exif 정보로 회전각을 얻어온다.
     */
    public int exifToDegrees(int exifOrientation) {
        // Maps only the three plain rotation values. Every other value, including flipped and
        // transposed orientations, returns 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Turns an activity result into a file path, then fills the selected slot. Code 255 copies the
     * file named by originUri, or else by the intent data. Code 254 resolves the picked content
     * Uri to a path and copies it. Code 65503 with originUri uses that path directly. For any
     * other code imagePath stays empty, so the failure toast appears.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent dataGallery, Uri originUri){
        String fileName = "";
        String imagePath = "";
        String originPath = "";

        if (resultCode == Activity.RESULT_OK) {
            WiseLog.logInfo("wisemobile [ Templat25 ] class", "onActivityResult() => Activity.RESULT_OK");
            WiseLog.logInfo("wisemobile [ Templat25 ] class", "onActivityResult() => requestsCode : "
                    + requestCode);
            if (requestCode == 255) {
                // 카메라로 촬영하기
                WiseLog.logDebug("wisemobile [ Templat25 ] class", "onActivityResult() => REQUEST_CAPTURE_CAMERA");

                // originUri wins over the intent's data. If neither is present, a toast is shown,
                // the host activity is finished and nothing else happens.
                if ((dataGallery != null && dataGallery.getData() != null) || originUri != null) {
                    Uri pathUri = (originUri != null) ? originUri:dataGallery.getData();
                    String path = pathUri.getPath();
                    File imgFile = new File(path);

                    // If the file does not exist, imagePath stays empty and the failure toast
                    // below fires.
                    if (imgFile.exists()) {
                        fileName =  String.format("photo_%s_%s%s",
                                photoName,
                                CommonUtil2.formatNow("yyyyMMddHHmmss"),
                                ".jpg");

                        originPath = path;
                        imagePath = CommonUtil2.copyFile(originPath, fileName);
                    }
                } else {

                    Toast.makeText(context, "촬영에 실패하였습니다. 다시 시도해 주세요", Toast.LENGTH_SHORT).show();

                    activity.finish();
                    return;
                }

            } else if (requestCode == 254) {
                // 사진선택하기
                WiseLog.logDebug("wisemobile [ Templat25 ] class", "onActivityResult() => REQUEST_CAPTURE_GALLERY");
                if (dataGallery != null) {
                    Uri mImageCaptureUri = dataGallery.getData();
                    imagePath = CommonUtil2.getPathFromUri(activity, mImageCaptureUri);
                    fileName = String.format("photo_%s_%s%s",
                            photoName,
                            CommonUtil2.formatNow("yyyyMMddHHmmss"),
                            ".jpg");
                    originPath = imagePath;
                    imagePath = CommonUtil2.copyFile(originPath, fileName);
                }
            } else if (requestCode == 65503 && originUri != null) {
                imagePath = originUri.getPath();
            }

            if (CommonUtil2.isNotEmpty(imagePath)){
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels, before scaling.
                // For example, a 4000x3000 file decodes to 2000x1500 and is then scaled to the
                // slot size.
                options.inSampleSize = 2;
                Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath, options);
                if (decodedBitmap == null) {
                    Toast.makeText(context,"촬영에 실패하였습니다. 다시 시도해 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }


                Bitmap originalBitmap = null;

                int widthSize = imageWidth;
                int heightSize = imageHeight;

                // Only gallery picks are rotated, and the rotation comes after scaling. A 90 or
                // 270 degree turn swaps the bitmap's width and height, and the view's FIT_XY scale
                // type stretches it back into the slot.
                if (requestCode == 254) {

                    // 회전 정보는 복사 전 원본 파일에서 읽는다
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(originPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If ExifInterface could not be created, the orientation is treated as normal
                    // and no rotation happens.
                    int exifOrientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                    );
                    int rotateDegree = exifToDegrees(exifOrientation);
                    originalBitmap = rotateBitmap(Bitmap.createScaledBitmap(decodedBitmap
                            , widthSize
                            , heightSize
                            , true
                    )
                            , rotateDegree
                    );

                } else {
                    originalBitmap = Bitmap.createScaledBitmap(decodedBitmap
                            ,widthSize
                            ,heightSize
                            ,true
                    );
                }

                // Marking the slot filled makes the next tap on it offer delete. The new path is
                // then stored at the view's id and the joined list sent to the listener.
                selectedImageView.setImageBitmap(originalBitmap);
                selectedImageView.setTag(filledTag);
                WiseLog.logDebug("wisemobile [ Templat25 ] class","onActivityResult() => imagePath : "+ imagePath);

                // 선택된 이미지뷰 위치의 경로 갱신
                photoPaths[selectedImageView.getId()] = imagePath;
                updatePhotoPaths();

            } else {
                Toast.makeText(context,"촬영에 실패하였습니다. 다시 시도해 주세요", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Results other than RESULT_OK are only logged. The selected slot and the paths stay
            // unchanged.
            WiseLog.logInfo("wisemobile [ Templat25 ] class", "onActivityResult() => CANCEL || cause : back button");
        }
    }

    /**
     * Rotates about the bitmap's center; createBitmap with the matrix sizes the result to fit the
     * rotated content. When a new bitmap comes back, the original is recycled, so callers must not
     * use it afterwards. On OutOfMemoryError the original is returned unrotated.
     */
    public Bitmap rotateBitmap(Bitmap original, int rotateDegree) {
        if (rotateDegree == 0 || original  == null) {
            //회전할 각도가 0도이거나 원본 bitmap이 null인 경우에는 original bitmap 반환
            return original;
        }

        final Matrix m = new Matrix();
        //비트맵을 회전시킬 matrix 객체
        m.setRotate(rotateDegree, original.getWidth() / 2f, original.getHeight() / 2f);

        Bitmap rotatedBitmap;

        try {
            rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
            if (original != rotatedBitmap) {
                original.recycle();
            }
        } catch (OutOfMemoryError ignore) {
            // 메모리 초과시 회전 실패
            rotatedBitmap = original;
        }
        return rotatedBitmap;
    }

    /**
     * 이미지버튼 Click 리스너 생성
     */
    public void setClickListeners(ViewGroup view){
        // Recurses through nested groups and attaches the dialog listener to every ImageView it
        // finds. Other leaf views are ignored.
        for(View item : CommonUtil2.getChildViews(view)){
            if(item instanceof ImageView){
                item.setOnClickListener(imageClickListener);
            }else if(item instanceof ViewGroup){
                setClickListeners((ViewGroup) item);
            }
        }
    }



}
