/*
 * Chains the app's generated mapper into a merged mapper; the chain is filled once, when the
 * constructor runs.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name; it hands layouts to the app's mapper, which in
 * turn brings in the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.lanvabex.com.DataBinderMapperImpl());
    }
}
