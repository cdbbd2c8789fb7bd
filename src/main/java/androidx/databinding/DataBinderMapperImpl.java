/*
 * Builds the merged mapper at construction by registering the app module's generated mapper, so
 * binding lookups by layout reach it.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name; the data-binding compiler writes it into each app to
 * merge the app module's mapper with its libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elbedex.ui.DataBinderMapperImpl());
    }
}
