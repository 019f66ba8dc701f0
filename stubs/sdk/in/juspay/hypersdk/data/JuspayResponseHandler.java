// Stand-in for Juspay's HyperSDK (not served by Maven Central): the reply handle passed with an event;
// the app never answers through it, and the stand-in passes null.
package in.juspay.hypersdk.data;

public interface JuspayResponseHandler {
}
