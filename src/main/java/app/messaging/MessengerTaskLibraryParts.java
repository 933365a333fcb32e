package app.messaging;

import java.io.Serializable;

/**
 * Library code moved out of MessengerTask: kind 1 delivered a fragment result through the
 * fragment library's internal callback; nothing in the app creates that kind. This file stays out
 * of the build (pom exclusion list).
 */
final class MessengerTaskLibraryParts {
  static final class MessengerTask {
    public final int kind;
    public final Object target;
    public final int selector;
    public final Object payload;

    public MessengerTask(androidx.fragment.app.A_2 target, int resultCode, Serializable result) {
        this.kind = 1;
        this.target = target;
        this.selector = resultCode;
        this.payload = result;
    }

    public void run() {
            switch (kind) {
                case 1: {
                    ((e0.b) ((androidx.fragment.app.A_2) target).e).i(selector, payload);
                    break;
                }
            }
    }
  }
}
