// Part of the stand-in server (see StubServer).
package stubserver;

import java.util.Map;

final class AepsService implements StubServer.Service {
  static final AepsService INSTANCE = new AepsService();

  @Override
  public String handle(String path, Map<String, String> headers, String body) {
    return null;
  }
}
