// Stand-in for AndroidX Data Binding's DataBindingComponent (Google's Maven is out of reach).
package androidx.databinding;

public interface DataBindingComponent {
}
