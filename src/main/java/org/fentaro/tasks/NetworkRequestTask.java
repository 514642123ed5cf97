/*
 * Runs one HTTP request for a subclass and wraps the outcome in a Result. run asks the subclass
 * for the request and sends it, adding the membership auth token header when a session exists.
 * Unless requiresAuthentication is overridden to false, a 401 leads to re-authentication and at
 * most one retry. Only HTTP_OK passes the response to onNetworkSuccess, whose return value becomes
 * the result. Any other status gives an unsuccessful empty Result, and a NetworkException gives
 * one carrying the exception.
 */
package org.fentaro.tasks;

import org.fentaro.app.App;
import org.fentaro.app.UserSession;
import org.fentaro.network.common.NetworkException;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public abstract class NetworkRequestTask<R> implements App.Task<NetworkRequestTask.Result<R>> {

  private static final String AUTH_HEADER_FIELD = "Auth-Token";

  /**
   * Set at the start of run and read by executeRequest and executeWithAuthRetry, so those helpers
   * depend on run having stored it first.
   */
  private App app;

  @Override public Result<R> run(App app) {
    this.app = app;
    try {
      NetworkRequest request = getNetworkRequest(app);
      NetworkResponse response = requiresAuthentication() ?
              executeWithAuthRetry(request) :
              executeRequest(request);

      // Every status code other than HTTP_OK counts as failure here.
      if (response.responseCode == NetworkResponse.HTTP_OK) {
        Result<R> result = new Result<>();
        result.setResult(onNetworkSuccess(request, response, app));
        result.setSuccess(true);
        return result;
      }

      // This Result has success false and no error, exception or value.
      return networkErrorResult();
    } catch (NetworkException e) {
      return errorResult(null, e);
    }
  }

  private NetworkResponse executeRequest(NetworkRequest request) throws NetworkException {
    if(app.getMembershipSession() != null) {
      request.putHeader(AUTH_HEADER_FIELD, app.getMembershipSession().authToken);
    }

    return app.getNetwork().executeRequest(request);
  }

  // On 401, re-authenticates with the stored credentials and retries the request once.
  private NetworkResponse executeWithAuthRetry(NetworkRequest request) throws NetworkException {
    NetworkResponse response = executeRequest(request);

    if(NetworkResponse.HTTP_UNAUTHORIZED == response.responseCode) {
      UserSession.MembershipSession membershipSession = app.getMembershipSession();

      // When the session is not valid, the 401 response is returned without any retry.
      if(membershipSession.isValid()) {
        Result<AuthenticateTask.Result> authResponse = new AuthenticateTask(membershipSession.credentials).run(app);

        // Three outcomes: authentication that yields a positive user membership id triggers one
        // retry, whose response replaces the 401. Failed authentication returns a new
        // NetworkResponse in place of the 401. Successful authentication without such a membership
        // logs out and returns the original 401.
        if(authResponse.success &&
                authResponse.getResult().userMembership != null &&
                authResponse.getResult().userMembership.userMembershipId > 0) {
          response = executeRequest(request);
        } else if (!authResponse.success) {
          return new NetworkResponse();
        } else {
          app.logout();
        }
      }
    }

    return response;
  }

  protected Result<R> networkErrorResult() {
    return new Result<>();
  }

  protected Result<R> errorResult(String error, Exception exception) {
    Result<R> result = new Result<>();
    result.setException(exception);
    result.setError(error);
    return result;
  }

  protected Result<R> successResult() {
    Result<R> result = new Result<>();
    result.setSuccess(true);
    return result;
  }

  protected abstract NetworkRequest getNetworkRequest(App app);

  protected abstract R onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app);

  protected boolean requiresAuthentication() { return true; }

  /**
   * success starts false and is set true only on the HTTP_OK path or by successResult; error and
   * exception are set only through errorResult.
   */
  public static class Result<R> {

    private boolean success;
    private Exception exception;
    private String error;
    private R result;

    public void setSuccess(boolean success) {
      this.success = success;
    }

    public boolean isSuccess() {
      return success;
    }

    public void setException(Exception exception) {
      this.exception = exception;
    }

    public Exception getException() {
      return exception;
    }

    public void setError(String error) {
      this.error = error;
    }

    public String getError() {
      return error;
    }

    public void setResult(R result) {
      this.result = result;
    }

    public R getResult() {
      return result;
    }
  }
}
