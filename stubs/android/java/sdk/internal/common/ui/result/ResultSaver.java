// Stand-in for the recognition SDK's result saver: the confirmed picture, straightened, becomes the
// session's result.
package sdk.internal.common.ui.result;

import com.miterio.cgimagerecognitioncore.control.CGImage;

import sdk.internal.common.session.DetectSession;
import sdk.internal.common.session.ResultHolder;

public class ResultSaver {
    public void saveResult(CGImage image, ResultHolder holder) {
        holder.set(DetectSession.getInstance().keystoneCorrection(image));
    }
}
