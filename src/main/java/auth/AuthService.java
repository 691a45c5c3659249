package auth;

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;

import app.di.AssessmentManager;

/**
 * The read authorization (ACL token) of a transcoded media entry, asked for and waited on by the
 * caller; {@link AuthRequester} asks for the same token without waiting.
 */
public final class AuthService {

    private AuthService() {
    }

    public static AuthResponse getAuthDetails(String transcodeRefId, String courseId) {
        AuthToken token = new AuthToken();
        token.setPermissionLevel("read");
        token.setPrefix(new String[]{transcodeRefId});
        return AssessmentManager.getInstance().getMediaSettingService().generateAuthToken(courseId, token)
                .blockingFirst();
    }
}
