// Letter size and links of the content page (GoEvent): gofont2 one step larger, gofont one smaller,
// goLink scrolls to the element with that id or opens the address.
var fontStep = 0;

function setFont(step) {
	fontStep = step;
	document.body.style.fontSize = (100 + 25 * step) + "%";
}

function gofont2() {
	setFont(fontStep + 1);
}

function gofont() {
	setFont(fontStep - 1);
}

function goLink(url) {
	var target = document.getElementById(url.replace(/^#/, ""));
	if (target) {
		target.scrollIntoView();
	} else {
		window.location.href = url;
	}
}
