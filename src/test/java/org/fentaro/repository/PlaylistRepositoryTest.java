/*
 * Writes one playlist with its sections, contents, tags and assets through a single Repository
 * transaction, then reads it back with PlaylistQuery. Deletions follow to check what the query
 * returns once the rows are gone. store lists every table a playlist tree spans, with the join
 * rows that link contents to sections and tags and assets to contents.
 */
package org.fentaro.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;

import java.util.List;

import org.fentaro.model.Content;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRepositoryTest {

    /**
     * Gson parses this lenient JSON, with unquoted keys and single quotes. The section with
     * sequence 2 comes first, so a correct read-back order must come from sequence rather than
     * insertion. Content 101 appears in both sections but carries its tag and asset only in
     * "Second".
     */
    private static final String PLAYLIST = "{playlistId: 7, userMembershipId: 3, membershipId: 1, title: 'Drills',"
            + " description: 'Warm up', playlistSections: ["
            + "{playlistSectionId: 20, playlistId: 7, title: 'Second', sequence: 2, contents: ["
            + "  {contentId: 101, contentType: 'CONTENT', title: 'Passing', tags: [{tagId: 5, title: 'Skills'}],"
            + "   assets: [{assetId: 9, assetType: 'pdf', title: 'Sheet'}]}]},"
            + "{playlistSectionId: 10, playlistId: 7, title: 'First', sequence: 1, contents: ["
            + "  {contentId: 100, contentType: 'COURSE', title: 'Intro'}, {contentId: 101, contentType: 'CONTENT', title: 'Passing'}]}]}";

    /** Stores a playlist tree the way PlaylistSyncTask does and reads it back through PlaylistQuery. */
    private static void store(Repository repository, Playlist playlist) {
        Repository.Transaction transaction = new Repository.Transaction()
                .insert(playlist)
                .insert(playlist.sections);
        for (PlaylistSection section : playlist.sections) {
            // The join rows link each content to its section, so the same content can sit in more
            // than one section.
            transaction.insert(section.contents).insert(section.contentJoins());
            for (Content content : section.contents) {
                transaction.insert(content.tags).insert(content.tagJoins())
                        .insert(content.assets).insert(content.assetJoins());
            }
        }
        // Nothing is written until the transaction is applied to the repository.
        transaction.apply(repository);
    }

    @Test
    public void playlistTreeIsStoredAndReadBackInSectionOrder() {
        Repository repository = new Repository(RuntimeEnvironment.getApplication().getContentResolver());
        store(repository, Playlist.fromJson(JsonParser.parseString(PLAYLIST).getAsJsonObject()));

        PlaylistQuery query = new PlaylistQuery();
        // The playlist is selected by its playlistId of 7.
        query.setCriteria(Criteria.equals(Playlist.PLAYLIST_ID, 7));
        List<Playlist> playlists = query.run(repository);

        assertEquals(1, playlists.size());
        Playlist playlist = playlists.get(0);
        // The JSON description is read back as detail.
        assertEquals("Warm up", playlist.detail);
        assertEquals(2, playlist.sections.size());
        assertEquals("First", playlist.sections.get(0).title);
        assertEquals(2, playlist.sections.get(0).contents.size());
        // Index 1 is the "Second" section, whose content 101 brings the tag and asset.
        Content passing = playlist.sections.get(1).contents.get(0);
        assertEquals(Content.ContentType.CONTENT, passing.contentType);
        assertEquals("Skills", passing.tags.get(0).title);
        assertEquals("Sheet", passing.assets.get(0).title);

        // Sections are deleted by playlist id while the playlist row stays, so the query must
        // still return the playlist, now with no sections.
        new Repository.Transaction()
                .delete(PlaylistSection.CONTENT_URI, Criteria.equals(PlaylistSection.PLAYLIST_ID, 7))
                .apply(repository);
        // The same query object is reused, so each run reads the repository afresh.
        playlists = query.run(repository);
        assertTrue(playlists.get(0).sections.isEmpty());

        // Once the playlist row itself is deleted, the query returns nothing.
        new Repository.Transaction().delete(Playlist.CONTENT_URI, Criteria.equals(Playlist.PLAYLIST_ID, 7)).apply(repository);
        assertTrue(query.run(repository).isEmpty());
    }
}
