package recognition;

import com.pospalai.bean.Identity;

/** A recognition engine that matches products by the image features registered with it. */
public interface FeatureRecognizer {
    int registerIdentity(Identity identity);

    void removeIdentity(String identityID);

    void clearIdentities();

    /** Makes the registrations and removals since the last call take effect. */
    int applyChanges();
}
