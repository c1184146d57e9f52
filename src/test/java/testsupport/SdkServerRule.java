package testsupport;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.util.SQContextWrapper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * Runs the SDK server stand-in on a free loopback port for each test and points the SDK at it.
 */
public class SdkServerRule extends ExternalResource {

    private SdkServer mServer;

    public SdkServer server() {
        return mServer;
    }

    @Override
    protected void before() throws Exception {
        SQContextWrapper.init(RuntimeEnvironment.getApplication());
        mServer = new SdkServer(0);
        UrlSqPlatform.updateUrlWhenActive("{\"host\":\"" + mServer.url() + "\"}");
    }

    @Override
    protected void after() {
        mServer.stop();
    }
}
