/*
 * Turns a content body into a full HTML page using a template named wrapper.html. downloadTask
 * fetches the template from baseUrl + "/wrapper.html", and wrapInHtml reads a file of that name
 * from the app's files directory and fills in its placeholders.
 */
package org.fentaro.app;

import android.content.Context;
import android.util.Log;

import java.io.File;

import org.fentaro.model.Content;
import org.fentaro.tasks.FileDownloadTask;
import org.fentaro.util.FileUtils;

public class ContentWrapper {
    private String baseUrl;

    public ContentWrapper(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public FileDownloadTask downloadTask() {
        return new FileDownloadTask(baseUrl + "/wrapper.html", "wrapper.html");
    }

    public String wrapInHtml(Context context, Content content) {
        try {
            String wrapper = FileUtils.readFile(new File(context.getFilesDir(), "wrapper.html"));
            // String.replace swaps every occurrence of each placeholder; any exception while
            // reading or replacing is logged and null is returned.
            return wrapper.replace("{{baseUrl}}", baseUrl).replace("{{title}}", content.title).replace("{{body}}", content.body);
        } catch (Exception e) {
            Log.e("Coach", "Unable to read wrapper file", e);
        }
        return null;
    }
}
