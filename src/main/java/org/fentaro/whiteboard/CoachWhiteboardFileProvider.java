/*
 * Bridges the whiteboard library's files and the app's Whiteboard records: fromFile turns a file
 * into a record to save or delete, and toFile turns a stored record back into a file. Queries run
 * synchronously on the calling thread, while saves and deletes go through App.run with the
 * lifecycle owner and answer through the library callback.
 */
package org.fentaro.whiteboard;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import com.soltevex.whiteboard.WhiteboardFile;
import com.soltevex.whiteboard.WhiteboardFileProvider;
import com.soltevex.whiteboard.WhiteboardProjection;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.model.Whiteboard;
import org.fentaro.repository.WhiteboardQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.DeleteWhiteboardTask;
import org.fentaro.tasks.ModifyWhiteboardTask;

public class CoachWhiteboardFileProvider implements WhiteboardFileProvider {


    /**
     * The application context must be the App class, or the cast throws.
     */
    private App app(Context context) {
        return (App)context.getApplicationContext();
    }

    /**
     * An id above zero looks up the stored row so that a save updates it; otherwise, or when no
     * row matches, a new record gets the active membership's asset pack. Title and JSON data are
     * then overwritten from the file, so file 42 with a matching row keeps that row's id and asset
     * pack.
     */
    private Whiteboard fromFile(WhiteboardFile file, Context context) {
        Whiteboard whiteboard = null;

        if (file.fileId > 0) {
            WhiteboardQuery query = new WhiteboardQuery();
            query.setCriteria(Criteria.equals("whiteboard_id", file.fileId));
            List<Whiteboard> whiteboards = query.run(app(context).getRepository());
            if (!whiteboards.isEmpty()) {
                whiteboard = whiteboards.get(0);
            }
        }

        if (whiteboard == null) {
            whiteboard = new Whiteboard();
            whiteboard.assetPack = app(context).getMembershipService().getActiveMembership().getWhiteboardAssetPack();
        }

        whiteboard.title = file.name;
        whiteboard.data = file.toJSON().toString();

        return whiteboard;
    }

    private WhiteboardFile toFile(Whiteboard whiteboard, Context context, WhiteboardProjection projection) {
        WhiteboardFile file = new WhiteboardFile();

        file.fromJSON(context,whiteboard.getJSONData(), projection);

        file.fileId = whiteboard.whiteboardId;
        file.name = whiteboard.title;
        // A file is read-only when its board is a system board or belongs to a membership other
        // than the session user's.
        file.readonly = whiteboard.isSystem
                || whiteboard.userMembershipId != app(context).getSessionUser().userMembershipId;

        return file;
    }

    @Override
    public void deleteWhiteboardFile(LifecycleOwner lifecycleOwner, Context context, WhiteboardFile whiteboardFile, Callback callback) {
        // The callback receives the same file whatever the task result.
        app(context).run(new DeleteWhiteboardTask(fromFile(whiteboardFile, context).whiteboardId), lifecycleOwner, result -> callback.onCompletion(whiteboardFile));
    }

    @Override
    public void saveWhiteboardFile(LifecycleOwner lifecycleOwner, Context context, WhiteboardFile whiteboardFile, Callback callback) {
        ModifyWhiteboardTask whiteboardTask = new ModifyWhiteboardTask(fromFile(whiteboardFile, context));
        app(context).run(whiteboardTask, lifecycleOwner, result -> {
            if (result.isSuccess()) {
                // Copying the stored id back lets the next save of this file find the row by id
                // instead of creating a second one; on failure the id stays as it was.
                whiteboardFile.fileId = result.getResult().whiteboardId;
            }
            callback.onCompletion(whiteboardFile);
        });
    }

    @Override
    public List<WhiteboardFile> listWhiteboardFiles(LifecycleOwner lifecycleOwner, Context context) {
        // Lists the boards the member may replace, the ones the Mine tab shows. Only name and id
        // are filled; content is loaded by loadWhiteboardFile.
        WhiteboardQuery query = new WhiteboardQuery();
        query.setCriteria(WhiteboardQuery.ownedBy(app(context).getSessionUser()));
        List<Whiteboard> whiteboards = query.run(app(context).getRepository());
        List<WhiteboardFile> files = new ArrayList<>();
        for (Whiteboard whiteboard : whiteboards) {
            WhiteboardFile file = new WhiteboardFile();
            file.name = whiteboard.title;
            file.fileId = whiteboard.whiteboardId;
            files.add(file);
        }
        return files;
    }

    @Override
    public void loadWhiteboardFile(LifecycleOwner lifecycleOwner, Context context, long fileId, WhiteboardProjection projection, Callback callback) {

        WhiteboardQuery query = new WhiteboardQuery();
        query.setCriteria(Criteria.equals("whiteboard_id", fileId));
        List<Whiteboard> whiteboards = query.run(app(context).getRepository());

        if (whiteboards.size() > 0) {
            final Whiteboard whiteboard = whiteboards.get(0);
            // The query has already run synchronously; the Handler, bound to the calling thread's
            // looper, delivers the file after this method returns.
            new Handler().post(() -> callback.onCompletion(toFile(whiteboard, context, projection)));
        }

    }

}
