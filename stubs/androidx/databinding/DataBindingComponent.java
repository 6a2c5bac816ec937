// Stand-in for androidx.databinding:databinding-runtime (not served by the registry): the
// component interface that generated bindings pass around. No binding adapters need one here.
package androidx.databinding;

public interface DataBindingComponent {
}
