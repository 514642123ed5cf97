/*
 * Shared base for the whiteboard configurations: it keeps the launcher a subclass passes in,
 * writes exported media to the app cache directory, opens an exported video through the launcher's
 * view intent, and gives a new CoachWhiteboardFileProvider on each request.
 */
package org.fentaro.whiteboard;

import com.soltevex.whiteboard.WhiteboardConfiguration;
import com.soltevex.whiteboard.WhiteboardFileProvider;
import com.soltevex.whiteboard.ui.WhiteboardFragment;

import java.io.File;

import org.fentaro.util.ExternalActivityLauncher;

public abstract class BaseWhiteboardConfiguration extends WhiteboardConfiguration {


    private final ExternalActivityLauncher externalActivityLauncher;

    protected BaseWhiteboardConfiguration(ExternalActivityLauncher externalActivityLauncher)
    {
        this.externalActivityLauncher = externalActivityLauncher;
    }

    @Override
    public File getMediaExportDirectory(WhiteboardFragment fragment)
    {
        // The platform may clear this directory when storage runs low, so exports are not kept
        // here for long.
        return fragment.getContext().getCacheDir();
    }

    @Override
    public void onVideoExported(WhiteboardFragment fragment, File file)
    {
        fragment.startActivity(externalActivityLauncher.getViewFileIntent(fragment.getContext(), file));
    }

    @Override
    public WhiteboardFileProvider getFileProvider()
    {
        return new CoachWhiteboardFileProvider();
    }

}
