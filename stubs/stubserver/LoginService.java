// Part of the stand-in server (see StubServer).
package stubserver;

import java.util.Map;

final class LoginService implements StubServer.Service {
  static final LoginService INSTANCE = new LoginService();

  @Override
  public String handle(String path, Map<String, String> headers, String body) {
    return null;
  }
}
