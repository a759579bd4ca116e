// Plain stand-in for the obfuscated voice skill SDK's command callback (b.a.a.a.a.b.a); the app implements it empty.
package b.a.a.a.a.b;

public interface a {
}
