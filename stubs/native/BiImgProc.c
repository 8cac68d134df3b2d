void biStub(void){}
