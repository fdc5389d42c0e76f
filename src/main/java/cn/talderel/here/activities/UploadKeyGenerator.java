/*
 * Builds an upload key from the given key and the file's absolute path reversed; e.g. key k and
 * /a/b.jpg give k_._gpj.b/a/.
 */
package cn.talderel.here.activities;

import com.qiniu.android.storage.KeyGenerator;

import java.io.File;

class UploadKeyGenerator implements KeyGenerator {

    final NewMessageActivity activity;

    UploadKeyGenerator(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public String gen(String key, File file) {
        return key + "_._" + (new StringBuffer(file.getAbsolutePath())).reverse();
    }
}
