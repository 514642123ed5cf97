/*
 * Downloads a URL and saves the response body as a file under the app's files directory, returning
 * that File. The anonymous request writes the stream in its response callback and keeps the File
 * in a field, which onNetworkSuccess then returns. The result is therefore only set if the
 * response callback ran before the success hook.
 */
package org.fentaro.tasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.fentaro.app.App;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.util.FileUtils;

public class FileDownloadTask extends NetworkRequestTask<File> {

    private final String url;
    private final String filePath;
    private File file;

    public FileDownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    protected NetworkRequest getNetworkRequest(final App app) {
        return new NetworkRequest(url) {
            @Override
            public void onNetworkResponse(InputStream inputStream) throws IOException {
                // filePath is resolved against app.getFilesDir(), so a value like "docs/a.pdf" is
                // written into a subfolder of the app's private files area.
                file = new File(app.getFilesDir(), filePath);
                FileUtils.writeStreamToFile(inputStream, file);
            }
        };
    }

    @Override
    protected boolean requiresAuthentication() {
        // The download is requested without authentication.
        return false;
    }

    @Override
    protected File onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app) {
        return file;
    }
}
