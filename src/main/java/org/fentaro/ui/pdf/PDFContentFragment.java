/*
 * Shows a remote PDF inside a PDFView. The file is downloaded with FileDownloadTask, or, when
 * offline, an earlier copy stored under the app's files directory is used. The filePath and url
 * arguments decide where the file comes from. viewFile holds the local file being shown, and its
 * absolute path is kept in the saved state so a recreated fragment shows it again without
 * downloading. The progress bar is hidden once the first pages render, and the share menu item
 * hands viewFile to the app's external launcher.
 */
package org.fentaro.ui.pdf;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

import org.fentaro.R;
import org.fentaro.tasks.FileDownloadTask;
import org.fentaro.ui.BaseFragment;
import org.fentaro.util.NetworkUtils;

public class PDFContentFragment extends BaseFragment
		implements OnRenderListener {

	private static final String ARG_FILE_PATH = "filePath";
	private static final String ARG_URL = "url";

	/**
	 * Key used only in the saved instance state, never in the arguments.
	 */
	private static final String ARG_VIEW_FILE = "viewFile";

	private PDFView pdfView;
	private ProgressBar progressBar;
	private String filePath;
	private String url;
	/**
	 * Null until a download or a stored copy supplies the file; showPDF and sendFile both read it.
	 */
	private File viewFile;


	/**
	 * The framework recreates fragments through this no-argument constructor, so arguments must be
	 * passed through newInstance and not through a constructor.
	 */
	public PDFContentFragment() {}


	public static PDFContentFragment newInstance(String filePath, String url) {
		PDFContentFragment fragment = new PDFContentFragment();
		Bundle args = new Bundle();

		args.putString(ARG_FILE_PATH, filePath);
		args.putString(ARG_URL, url);

		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			filePath = getArguments().getString(ARG_FILE_PATH);
			url = getArguments().getString(ARG_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pdf_content, container, false);

		pdfView = rootView.findViewById(R.id.pdf_content_pdfview);
		progressBar = rootView.findViewById(R.id.pdf_content_progress);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this call onCreateOptionsMenu is never invoked, and the share item never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restores viewFile before the branch below, so an already shown file skips the download.
		if (savedInstanceState != null && savedInstanceState.containsKey(ARG_VIEW_FILE)) {
			String filePathArg = savedInstanceState.getString(ARG_VIEW_FILE);
			if (filePathArg != null) viewFile = new File(filePathArg);
		}

		// With no url nothing is loaded and the progress bar stays visible.
		if (getArguments() != null && url != null) {
			if (viewFile != null) showPDF();
			else downloadFileToCache();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_pdf_content, menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (viewFile != null) outState.putString(ARG_VIEW_FILE, viewFile.getAbsolutePath());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();

		// Any item falls through to super, and its return value is what is reported.
		if (id == R.id.pdf_content_action_share) sendFile();


		return super.onOptionsItemSelected(menuItem);
	}


	/**
	 * Errors from resolving or starting the view intent, such as no matching app or a rejected
	 * file, appear in an error dialog and are not thrown.
	 */
	private void sendFile() {
		if (getApp() != null) {
			try {
				startActivity(getApp().getExternalActivityLauncher().getViewFileIntent(getContext(), viewFile));
			}
			catch (ActivityNotFoundException | IllegalArgumentException e) {
				showError(e.getLocalizedMessage());
			}
		}
	}

	private void downloadFileToCache() {

		if (getApp() != null && getContext() != null && NetworkUtils.isConnectedToNetwork(getContext())) {
			// If the result holds neither a file nor an error, nothing is shown; errors are shown
			// only while a context is still available.
			getApp().run(new FileDownloadTask(url, filePath), this, result -> {
				if (result.getResult() != null) {
					viewFile = result.getResult();
					showPDF();
				}
				else if (result.getError() != null && getContext() != null) showError(result.getError());
			});
		} else {
			// Offline: fall back to a previously stored copy; without one nothing is kept, so a
			// recreated fragment downloads it again.
			File storedFile = new File(getAbsoluteFilePath());
			if (storedFile.exists()) {
				viewFile = storedFile;
				showPDF();
			}
		}
	}

	private void showError(String errorMessage) {
		if (getContext() != null) {
			new AlertDialog.Builder(getContext())
				.setTitle(R.string.pdf_content_error_title)
				.setMessage(getString(R.string.pdf_content_error_msg) + ": " + errorMessage)
				.setPositiveButton(R.string.action_ok, null)
				.show();
		}
	}

	/**
	 * Must run after onCreateView has set pdfView. Passing onRender(this) is what calls
	 * onInitiallyRendered, which hides the progress bar; pages are spaced 10 apart.
	 */
	private void showPDF() {
		pdfView.fromFile(viewFile)
			.enableAnnotationRendering(true)
			.spacing(10)
			.scrollHandle(new DefaultScrollHandle(getContext()))
			.onRender(this)
			.load();
	}


	/**
	 * Joins the app's files directory and filePath; for example, filePath "docs/a.pdf" gives
	 * "<filesDir>/docs/a.pdf".
	 */
	private String getAbsoluteFilePath() {

		if (getContext() != null && getApp() != null) {
			return getApp().getFilesDir() + File.separator + filePath;
		}
		else {
			// Thrown whenever the context or the app is missing, including on the offline branch
			// of downloadFileToCache.
			throw new IllegalStateException("Error getting filePath: no context");
		}
	}


	@Override
	public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
		progressBar.setVisibility(View.GONE);
	}
}
