// Part of the stand-in server (see StubServer).
package stubserver;

import java.util.Map;

final class DmrService implements StubServer.Service {
  static final DmrService INSTANCE = new DmrService();

  @Override
  public String handle(String path, Map<String, String> headers, String body) {
    return null;
  }
}
