package firebase.headers;

/**
 * Supplies the metadata sent with requests.
 */
public interface MetadataProvider {
}
