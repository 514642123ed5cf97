/*
 * Picks the whiteboard setup for an asset pack string: "usawp" and "usalacrosse" get their own,
 * and any other value, null included since equals is called on the literal, gets the default; each
 * call builds a new instance with the app's launcher.
 */
package org.fentaro.whiteboard;

import com.soltevex.whiteboard.WhiteboardConfiguration;

import org.fentaro.app.App;

public class WhiteboardConfigurationFactory {



    public WhiteboardConfiguration configurationForAssetPack(App app, String assetPack) {


        if ("usawp".equals(assetPack)) {
            return new USAWPWhiteboardConfiguration(app.getExternalActivityLauncher());
        } else if ("usalacrosse".equals(assetPack)){
            return new USALacrosseWhiteboardConfiguration(app.getExternalActivityLauncher());
        }

        return new DefaultWhiteboardConfiguration(app.getExternalActivityLauncher());
    }

}
