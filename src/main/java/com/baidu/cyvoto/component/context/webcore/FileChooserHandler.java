/*
 * Turns a web page's file-upload request into an Android intent and later hands the picked or
 * captured file back to the page's callback. A caller uses one createFileChooserIntent overload,
 * which stores the callback (and for the array form the params), starts the returned intent, then
 * must pass the activity result to onResult. The first accept type plus a capture hint decide the
 * intent: for image, video or audio a direct capture intent, a get-content intent, or a chooser
 * offering both; other types fall back to a chooser over all three capture actions plus a generic
 * picker. Building any camera intent records the photo target that onResult uses when the camera
 * returns no data.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.browser.sailor.BdSailor;

import java.io.File;

public class FileChooserHandler {

    /**
     * Single-Uri callback, set by the first two overloads. Callback fields are only overwritten,
     * never cleared, so onResult notifies every callback still held.
     */
    private ValueCallback2<Uri> uploadMessage;
    private ValueCallback2<Uri[]> uploadMessageArray;
    /**
     * Kept so createDefaultOpenableIntent can put the params' own intent in the chooser; only the
     * array overload sets it.
     */
    private FileChooserParams fileChooserParams;
    /**
     * Photo output path. Reset to null before each new intent is built and set only when a camera
     * intent is created, so non-null in onResult means a photo may have been written there.
     */
    private String cameraImagePath;
    /**
     * Content Uri inserted into MediaStore for the photo on API 24+, preferred by onResult over
     * inserting again.
     */
    private Uri cameraImageUri;

    public Intent createFileChooserIntent(ValueCallback2<Uri> valueCallback, String acceptType) {

        Intent intent = null;
        uploadMessage = valueCallback;
        String capture = "";
        String[] params = acceptType.split(";");
        String mediaType = params[0];

        for (String p : params) {
            String[] keyValue = p.split("=");
            // Only exact key=value pairs count; "capture" alone or "capture=a=b" is ignored.
            if (keyValue.length == 2 && "capture".equals(keyValue[0]))
                capture = keyValue[1];
        }
        intent = createCaptureIntent(capture, mediaType);

        return intent;

    }

    public Intent createFileChooserIntent(ValueCallback2<Uri> valueCallback, String acceptType, String capture) {
        Intent intent = null;
        uploadMessage = valueCallback;
        String type = "";

        String[] params = acceptType.split(";");
        String mediaType = params[0];

        if (capture.length() > 0) {
            type = capture;
        }

        if (capture.equals("filesystem")) {
            for (String p : params) {
                String[] keyValue = p.split("=");
                if (keyValue.length == 2 && "capture".equals(keyValue[0]))
                    type = keyValue[1];
            }
        }
        intent = createCaptureIntent(type, mediaType);

        return intent;
    }

    public Intent createFileChooserIntent(ValueCallback2<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        Intent intent = null;
        uploadMessageArray = filePathCallback;
        this.fileChooserParams = fileChooserParams;
        cameraImagePath = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String mediaType = "*/*";
        if (acceptTypes != null && acceptTypes.length > 0) {
            mediaType = acceptTypes[0];
        }

        Intent[] extraIntents = null;
        if (mediaType.equals("image/*")) {
            extraIntents = new Intent[]{createCameraIntent()};
        } else if (mediaType.equals("video/*")) {
            extraIntents = new Intent[]{createCamcorderIntent()};
        } else if (mediaType.equals("audio/*")) {
            extraIntents = new Intent[]{createSoundRecorderIntent()};
        }

        if (extraIntents != null && extraIntents.length > 0) {
            // With capture requested, the single capture intent is launched directly; otherwise a
            // chooser offers it beside the params' picker intent (API 21+ only).
            if (fileChooserParams.isCaptureEnabled() && extraIntents.length == 1) {
                intent = extraIntents[0];
            } else {
                intent = new Intent(Intent.ACTION_CHOOSER);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (fileChooserParams != null) {
                        intent.putExtra(Intent.EXTRA_INTENT, fileChooserParams.createIntent());
                    }
                }
            }
        }

        // Failures building the default chooser are printed and null is returned.
        if (intent == null) {
            try {
                intent = createDefaultOpenableIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intent;
    }

    /**
     * Resolves one Uri: the result's data Uri on RESULT_OK, otherwise the recorded photo if its
     * file exists. Example: camera returns RESULT_OK with no data on API 24+, so the array
     * callback gets [cameraImageUri]. Any exception is caught and printed, and callbacks not yet
     * reached get no value.
     */
    public void onResult(int resultCode, Intent data) {
        Uri imageUri = null;
        try {
            // RESULT_OK with neither data nor a pending photo path carries nothing, so it is
            // handled as a cancel.
            if (resultCode == Activity.RESULT_OK && data == null && cameraImagePath == null) {
                resultCode = Activity.RESULT_CANCELED;
            }
            if (data == null || resultCode != Activity.RESULT_OK) {
                imageUri = null;
            } else {
                imageUri = data.getData();
            }

            // If there is not data, then we may have taken a photo
            if (imageUri == null && cameraImagePath != null && (data == null || data.getData() == null) && resultCode == Activity.RESULT_OK) {
                File cameraFile = new File(cameraImagePath);
                if (cameraFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // from API 24 the photo is registered in MediaStore instead of using a file:// Uri
                        imageUri = cameraImageUri;
                        // If no Uri was recorded when the intent was built, a MediaStore row for
                        // the existing file is inserted now.
                        if (imageUri == null) {
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                            imageUri = BdSailor.getInstance().getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        }
                    } else {
                        imageUri = Uri.fromFile(cameraFile);
                    }
                }
            }
            // With nothing resolved, the array callback receives null rather than an empty array.
            if (uploadMessageArray != null) {
                if (imageUri != null) {
                    Uri[] results = new Uri[]{imageUri};
                    uploadMessageArray.onReceiveValue(results);
                } else {
                    uploadMessageArray.onReceiveValue(null);
                }

            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(imageUri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private Intent createCaptureIntent(String capture, String mediaType) {

        Intent intent = null;

        if (capture == null || mediaType == null) {
            return intent;
        }

        cameraImagePath = null;
        if (mediaType.equals("image/*")) {

            if (capture.equals("camera")) {
                try {
                    intent = createCameraIntent();
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (capture.equals("filesystem")) {
                try {
                    intent = createOpenableIntent("image/*");
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    intent = createChooserIntent(createCameraIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (mediaType.equals("video/*")) {
            if (capture.equals("camcorder")) {
                try {
                    intent = createCamcorderIntent();
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (capture.equals("filesystem")) {
                try {
                    intent = createOpenableIntent("video/*");
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    intent = createChooserIntent(createCamcorderIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (mediaType.equals("audio/*")) {
            if (capture.equals("microphone")) {
                try {
                    intent = createSoundRecorderIntent();
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (capture.equals("filesystem")) {
                try {
                    intent = createOpenableIntent("audio/*");
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    intent = createChooserIntent(createSoundRecorderIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        try {
            intent = createDefaultOpenableIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Each call also builds a camera intent, so it sets a new photo path and on API 24+ inserts a
     * new MediaStore row.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera, camcorder and sound
        // recorder options.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent(), createSoundRecorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fileChooserParams != null) {
                chooser.putExtra(Intent.EXTRA_INTENT, fileChooserParams.createIntent());
            }
        }

        return chooser;
    }

    /**
     * The title comes from the "sailor_choose_upload" string resource, looked up by name.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, EnvInfo.getContext().getResources().getString(EnvInfo.getResourceId("sailor_choose_upload", "string")));
        return chooser;
    }

    // open files.
    private Intent createOpenableIntent(String type) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);
        return i;
    }

    /**
     * Writes the photo to a file named by the current time in milliseconds under
     * DCIM/browser-photos, creating the directory first.
     */
    private Intent createImageCaptureIntent() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraImagePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, cameraImagePath);
            Uri uri = EnvInfo.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            cameraImageUri = uri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        }

        // Grants the camera app read and write access to the output Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    // capture image.
    private Intent createCameraIntent() {
        return createImageCaptureIntent();
    }

    // capture video.
    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    // capture audio.
    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }
}
