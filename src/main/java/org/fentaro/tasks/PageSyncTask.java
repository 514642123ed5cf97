/*
 * Fetches one page in the preferred locale and stores it with its contents, playlists and nested
 * subpages, then tells the caller how to navigate to it. The response handler parses the "page"
 * object into the page field. onNetworkSuccess clears this page's join rows, lets
 * addPageInsertToTransaction add the page tree recursively, and applies everything as one
 * transaction. The returned Result picks a single-target navigation when the page holds exactly
 * one subpage, content or playlist.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Content;
import org.fentaro.model.Page;
import org.fentaro.model.Playlist;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;
import org.fentaro.util.DeviceUtils;

public class PageSyncTask extends NetworkRequestTask<PageSyncTask.Result>{

  private final long pageId;
  /**
   * Written by the response handler and read by onNetworkSuccess, so it is set only once a
   * response has been parsed.
   */
  private Page page;

  public PageSyncTask(long pageId) {
    this.pageId = pageId;
  }

  @Override protected NetworkRequest getNetworkRequest(App app) {
    Locale locale = DeviceUtils.getPreferredLocale(app);
    return new JsonRequest(CoachUrls.apiBase() + "pages/" + pageId + "?locale=" + locale.toString()) {
      @Override public void onJsonResponse(JsonElement response) {
        JsonObject responseObject = response.getAsJsonObject();
        page = Page.fromJson(responseObject.getAsJsonObject("page"));
      }
    };
  }

  @Override protected PageSyncTask.Result onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {

    Repository.Transaction transaction = new Repository.Transaction();
    // This page's content and playlist joins are deleted before the reinsert, and each subpage's
    // below before its own. Page, content and playlist rows are not deleted.
    transaction.delete(Page.Joins.Content.CONTENT_URI, Criteria.equals("page_content_page_id",
                                                                     pageId))
               .delete(Page.Joins.Playlist.CONTENT_URI, Criteria.equals("page_playlist_page_id",
                                                                      pageId));
    addPageInsertToTransaction(page, transaction);
    transaction.apply(app.getRepository());

    return new Result(page);
  }

  private void addPageInsertToTransaction(Page page, Repository.Transaction transaction) {
    transaction.insert(page)
               .insert(page.contents)
               .insert(page.contentJoins())
               .insert(page.playlists)
               .insert(page.playlistJoins());

    // The sponsor row is stored only when its id is above zero.
    if(page.sponsor.sponsorId>0){
      transaction.insert(page.sponsor);
    }

    // Sets gather the assets, tags and joins of all contents so that an item equal under its
    // class's equals is inserted once; e.g. two contents sharing one tag add that tag a single
    // time.
    Set assets = new HashSet<>();
    Set assetJoins = new HashSet<>();
    Set tags = new HashSet<>();
    Set tagJoins = new HashSet<>();

    for(Content c : page.contents) {
      assets.addAll(c.assets);
      assetJoins.addAll(c.assetJoins());
      tags.addAll(c.tags);
      tagJoins.addAll(c.tagJoins());
    }

    transaction.insert(assets)
            .insert(assetJoins)
            .insert(tags)
            .insert(tagJoins);

    // Each subpage gets the same join deletes as the top page, then a recursive call adds its own
    // tree, all into the one transaction applied by onNetworkSuccess.
    for(Page subPage : page.pages) {
      transaction.delete(Page.Joins.Content.CONTENT_URI, Criteria.equals("page_content_page_id", subPage.pageId))
                 .delete(Page.Joins.Playlist.CONTENT_URI, Criteria.equals("page_playlist_page_id", subPage.pageId));
      addPageInsertToTransaction(subPage, transaction);
    }
  }

  /**
   * action is a SINGLE_ value only when subpages, contents and playlists together number exactly
   * one, and then page and that one item are set. E.g. 0 subpages, 1 content and 0 playlists give
   * SINGLE_CONTENT with content set, while 1 subpage plus 1 content give MULTIPLE with page,
   * subPage, content and playlist left null. isPrivate is copied from the page in every case.
   */
  public static class Result {

    public enum NavigationAction {
      MULTIPLE,
      SINGLE_SUBPAGE,
      SINGLE_CONTENT,
      SINGLE_PLAYLIST;
    }

    public final NavigationAction action;
    public final boolean isPrivate;
    public Page page;
    public Page subPage;
    public Content content;
    public Playlist playlist;

    public Result(Page page) {
      isPrivate = page.isPrivate;

      if(page.pages.size() + page.contents.size() + page.playlists.size() == 1) {
        this.page = page;
        if(page.pages.size() > 0) {
          action = NavigationAction.SINGLE_SUBPAGE;
          subPage = page.pages.get(0);
        } else if(page.contents.size() > 0) {
          action = NavigationAction.SINGLE_CONTENT;
          content = page.contents.get(0);
        } else if(page.playlists.size() > 0) {
          action = NavigationAction.SINGLE_PLAYLIST;
          playlist = page.playlists.get(0);
        } else {
          action = NavigationAction.MULTIPLE;
        }
      }
      else {
        action = NavigationAction.MULTIPLE;
      }
    }
  }
}
