package cz.zalvador.app.data.ws.retrofit;

import org.greenrobot.eventbus.EventBus;

/**
 * The one bus that the screens and ApiRequestHandler share.
 */
public class EventBusProvider {

    /**
     * A bus of its own, not EventBus.getDefault(), so subscribers must register here to receive
     * these posts.
     */
    private static final EventBus BUS = new EventBus();

    public static EventBus eventBus() {
        return BUS;
    }
}
