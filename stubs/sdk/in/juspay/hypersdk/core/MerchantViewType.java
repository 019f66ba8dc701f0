// Stand-in for Juspay's HyperSDK (not served by Maven Central): where the payment page places a merchant view.
package in.juspay.hypersdk.core;

public enum MerchantViewType {
    HEADER, HEADER_ATTACHED, FOOTER, FOOTER_ATTACHED
}
