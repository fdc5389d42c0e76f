/*
 * Receives a bitmap through BitmapCallback, draws a snapshot of the activity's capture_container
 * view over it, and writes the merged picture as a PNG into a HereApp folder on external storage.
 * The file name carries today's date plus the first unused counter, and the saved path is then
 * shown in the activity's imageDirText. A null input and any file errors are only logged.
 */
package cn.talderel.here.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import cn.talderel.here.R;
import cn.talderel.here.mapclusterutils.BitmapCallback;
import cn.talderel.here.util.BitmapUtils;
import cn.talderel.here.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class CaptureBitmapSaver implements BitmapCallback {

    final MessageCaptureActivity activity;

    CaptureBitmapSaver(MessageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap sourceBitmap) {
        Bitmap normalBitmap;

        try {
            if (sourceBitmap != null) {
                // The incoming bitmap may be immutable, so a mutable ARGB_8888 copy is made for
                // the Canvas to draw on; the source is recycled right away because only the copy
                // is used from here on.
                normalBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                sourceBitmap.recycle();

                Canvas normalCanvas = new Canvas(normalBitmap);
                Bitmap target = BitmapUtils.captureView(activity.findViewById(R.id.capture_container));
                Paint normalPaint = new Paint();
                normalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                // SRC_OVER paints the view snapshot on top of the base image from its top-left
                // corner, so transparent parts of the view let the base show through.
                normalCanvas.drawBitmap(target, 0, 0, normalPaint);
                target.recycle();

                String dateString = new SimpleDateFormat("yyyyMMdd").format(new Date());

                File dirFile = new File(Environment.getExternalStorageDirectory() + "/HereApp");
                if (!(dirFile.exists() && dirFile.isDirectory()))
                    dirFile.mkdir();

                int i = 1;
                File imageFile;
                String filePath = Environment.getExternalStorageDirectory() + "/HereApp/capture-" + dateString + "-";
                // The counter starts at 1 and rises until a free name is found; e.g. if
                // capture-<date>-1.png and -2.png exist, the new file gets -3.
                while ((imageFile = new File(filePath + i + ".png")).exists())
                    ++i;
                imageFile.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                normalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                normalBitmap.recycle();

                outputStream.flush();
                outputStream.close();

                activity.imageDirText.setText(String.format(activity.getString(R.string.file_saved_to), imageFile.toString()));
            } else
                LogUtil.writeErrorMessage("CaptureImage", "Null bitmap");
        } catch (FileNotFoundException e) {
            LogUtil.writeErrorLog("CaptureImage", "File not found", e);
        } catch (IOException e) {
            LogUtil.writeErrorLog("CaptureImage", "IO Exception", e);
        }
    }
}
