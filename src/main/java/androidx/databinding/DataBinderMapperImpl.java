/*
 * Registers the app module's mapper with the merged mapper when constructed, so binding lookups
 * can fall through to it.
 */
package androidx.databinding;

/**
 * Written by the data-binding compiler (not used in this build): the mapper DataBindingUtil looks
 * up, joining the app's own com.fendaza.stickerstudio.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fendaza.stickerstudio.DataBinderMapperImpl());
    }
}
