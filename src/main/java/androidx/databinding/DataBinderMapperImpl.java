/*
 * Its constructor adds the app module's generated mapper, so the app's layout bindings resolve
 * through this class.
 */
package androidx.databinding;

/** What the data-binding compiler generates into the app: DataBindingUtil loads it by this name. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.raldanix.voicerecorder.voicememos.DataBinderMapperImpl());
    }
}
