// Stand-in for the Kuwo music app SDK's Music: one song in a search answer. The music app is not here,
// so no search ever yields one.
package cn.kuwo.base.bean;

public class Music {
}
